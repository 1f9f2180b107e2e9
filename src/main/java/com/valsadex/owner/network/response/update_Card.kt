package com.valsadex.owner.network.response

/**
 * 门禁卡续期 (PUT guard/cardinfo)，同 put_Card 但没有 operation
 */
data class update_Card(
    val building_id: String?,
    val apartment_id: String?,
    val cardid: String?,
    val expiry_date: String?,
    val holder_name: String?,
    val type: Int?,
    val uid: Array<Int?>?
)
