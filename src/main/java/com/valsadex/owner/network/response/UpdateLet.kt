/*
 * Wraps a single boolean flag that stays mutable after construction.
 */
package com.valsadex.owner.network.response

data class UpdateLet(
        var isUpdateLet: Boolean
)
