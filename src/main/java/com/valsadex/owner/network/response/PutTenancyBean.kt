/*
 * Data holder whose fields are all nullable, with empty-string or 0.0 defaults, except cost_list,
 * which has no default and must always be passed.
 */
package com.valsadex.owner.network.response

data class PutTenancyBean(
    val operator_id: String? = "",
    val building_id: String? = "",
    val apartment_id: String? = "",
    val userid: String? = "",
    val sum: Double? = 0.0,
    val start_time: String? = "",
    val clearing_time: String? = "",
    val cost_list: List<BillListBean.Bill_listBean.CostListBean>?
)
