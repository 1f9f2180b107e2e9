/*
 * Immutable record for one bill entry, holding amounts, status codes, dates, tenant and location
 * names, and a list of cost items. All of its fields are declared non-null.
 */
package com.valsadex.owner.network.response

/**
 * CostList reuses the nested CostListBean type from BillListBean.Bill_listBean, so any change to
 * that nested class also changes the shape of this record's cost items.
 */
data class BillInfoInfo(
    val add_or_sub: Int,
    val bill_id: String,
    val bill_sum: Double,
    val bill_type: Int,
    val pay_status: Int,
    val plan_pay_date: String,
    val plan_pay_status_info: String,
    val tenant_info: String,
    // The list hands its item to BillDetailActivity, which reads it as a BillListBean.Bill_listBean.
    val building_name: String,
    val unit_name: String,
    val apartment_name: String,
    val name: String,
    val sum: Double,
    val start_time: String,
    val clearing_time: String,
    val pay_collect: Int,
    val cause: Int,
    val notes: String,
    val pay_type: Int,
    val wastage_water: Double,
    val wastage_e: Double,
    val CostList: List<BillListBean.Bill_listBean.CostListBean>
)
