/*
 * Pairs a floor's integer id with its name, and neither field has a default.
 */
package com.valsadex.owner.network.response

data class Floor(
    val floor_id: Int,
    val floor_name: String
)
