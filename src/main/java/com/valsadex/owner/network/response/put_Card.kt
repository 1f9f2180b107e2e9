/*
 * Carries one card record's fields, every one nullable; uid is an array of possibly null Int
 * values.
 */
package com.valsadex.owner.network.response

data class put_Card(
    val building_id: String?,
    val apartment_id: String?,
    val cardid: String?,
    val expiry_date: String?,
    val holder_name: String?,
    val operation: Int?,
    val type: Int?,
    val uid: Array<Int?>?
)
