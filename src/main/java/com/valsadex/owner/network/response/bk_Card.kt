/*
 * Card data for a building with expiry, operation code and new card id; every field is nullable.
 */
package com.valsadex.owner.network.response

data class bk_Card(
    val building_id: String?,
    val cardid : String?,
    val expiry_date: String?,
    val operation: Int?,
    val new_cardid : String?
)
