/*
 * Groups meter_id, now_id and type_id; all three must be passed, none nullable.
 */
package com.valsadex.owner.network.response

data class PutChangeMeter(
    val meter_id: String,
    val now_id: String,
    val type_id: Int
)
