/*
 * Carries cost items, lease times and wastage values, reusing the cost item type nested in
 * BillListBean.
 */
package com.valsadex.owner.network.response

data class UnRentMsgBean(
    val cost_list: List<BillListBean.Bill_listBean.CostListBean>,
    val let_end_time: String,
    val let_start_time: String,
    val start_time: String,
    val wastage_e: Double,
    val wastage_water: Double
)
