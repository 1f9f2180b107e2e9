/*
 * Holds the same fields as PutTenancyBean, but each one is non-null with no default, so every
 * value must be given.
 */
package com.valsadex.owner.network.response

data class PutTenantBrack(
    val operator_id: String,
    val building_id: String,
    val apartment_id: String,
    val userid: String,
    val sum: Double,
    val start_time: String,
    val clearing_time: String,
    val cost_list: List<BillListBean.Bill_listBean.CostListBean>
)
