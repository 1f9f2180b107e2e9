package com.valsadex.owner.network.response

/**
 * 新增合同 (POST building/tenant/contract)；contract_image 为逗号分隔的文件名
 */
data class PutContract(
    val operator_id: String,
    val apartment_id: String,
    val user_id: String,
    val contract_image: String,
    val start_time: String,
    val end_time: String,
    val contract_type: Int,
    val sign_type: Int
)
