/*
 * Immutable pair of operator_id and add_value; both required, no defaults.
 */
package com.valsadex.owner.network.response

data class PutRenewalBean(
    val operator_id: String,
    val add_value: Int
)
