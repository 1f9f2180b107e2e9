package com.valsadex.owner.network.response

/**
 * 新增/编辑租客 (POST/PUT building/tenant/info)
 */
data class PutTenantBean(
    val apartment_id: String,
    val userid: String,
    val person_type: String,
    val building_id: String,
    val papers_number: String,
    val papers_image1: String,
    val papers_image2: String,
    val start_time: String,
    val end_time: String,
    val operator_id: String,
    val name: String,
    val mobile: String,
    val phone: String,
    val rent: Double,
    val deposit: Double?,
    val remind_status: Int,
    val remind_before: Int,
    val cycle_rent: Int,
    val cycle_deposit: Int,
    val rent_day: Int,
    val bill_before: Int,
    val collect_time_type: Int,
    val cycle_raise: Int,
    val wastage_water: Double,
    val wastage_e: Double,
    val fee_list: List<AdvantageListBean>,
    val roommate_list: List<RoommateBean>
) {
    /**
     * 费用项：fee_status 1 固定费用，2 按读数计费（value_start 为起始读数）
     */
    data class AdvantageListBean(
        val fee_id: String,
        val fee_name: String,
        val fee_status: Int,
        var fee_price: Double,
        var value_start: Double
    )

    /** 同住人 */
    data class RoommateBean(
        val name: String,
        val mobile: String,
        val papers_number: String,
        val papers_image1: String,
        val papers_image2: String
    )
}
