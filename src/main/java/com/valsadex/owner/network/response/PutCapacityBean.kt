/*
 * Groups operator_id, duration and reduce_value, all three required and non-null.
 */
package com.valsadex.owner.network.response

data class PutCapacityBean(
    val operator_id: String,
    val duration: Int,
    val reduce_value: Int
)
