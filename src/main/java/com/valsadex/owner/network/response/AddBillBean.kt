/*
 * Carries the data for adding a bill item to a tenant's house, with its cost name, value, note and
 * planned pay date.
 */
package com.valsadex.owner.network.response

data class AddBillBean(
    val house_id: String,
    val tenant_userid: String,
    val pay_type: Int,
    val bill_type: Int,
    val add_or_sub: Int,
    val sub_cost_name: String,
    val sub_cost_value: Double,
    val sub_note: String,
    val sub_plan_pay_date: String
)
