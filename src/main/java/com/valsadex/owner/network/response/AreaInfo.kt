/*
 * Immutable data holder describing one area; device_count is its only nullable field, so readers
 * must handle its absence.
 */
package com.valsadex.owner.network.response

data class AreaInfo(
    val uid: String,
    val area_id: String,
    val area_name: String,
    val area_type_name: String,
    val create_time: String,
    val online_status: Int,
    val device_count: Int?
)
