/*
 * Holds one bill's fields as a data class; every field except cost_list has a default, so a caller
 * may leave those out.
 */
package com.valsadex.owner.network.response

data class PutBillBean(
    val operator_id: String? = "",
    val sum: Double? = 0.0,
    val bill_id: String? = "",
    val pay_status: Int? = 0,
    val start_time: String? = "",
    val clearing_time: String? = "",
    val bill_type: Int? = 0,
    val pay_collect: Int? = 0,
    val cause: Int? = 0,
    val notes: String? = "",
    val pay_type: Int? = 0,
    val cost_list: List<BillListBean.Bill_listBean.CostListBean>?
)
