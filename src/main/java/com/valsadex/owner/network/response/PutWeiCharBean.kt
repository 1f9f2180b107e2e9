/*
 * Wraps a single string code in an immutable data class.
 */
package com.valsadex.owner.network.response

data class PutWeiCharBean (val code: String)
