package com.valsadex.owner.network.response

/**
 * bill_sum is a Double, so sums like 0.1 + 0.2 come out inexact.
 */
data class BillInfoInfo(
    val add_or_sub: Int,
    val bill_id: String,
    val bill_sum: Double,
    val bill_type: Int,
    val pay_status: Int,
    val plan_pay_date: String,
    val plan_pay_status_info: String,
    val tenant_info: String
)
