/*
 * Holds a bill list as plain data: each bill carries building and apartment identifiers, a total,
 * integer codes and its own list of cost entries.
 */
package com.valsadex.owner.network.response

data class BillListBean(
    val bill_list: List<Bill_listBean>
) {
    /**
     * Most fields are val, but wastage_water and wastage_e are var, so they can change after
     * construction.
     */
    data class Bill_listBean(
        val building_id: String,
        val building_name: String,
        val unit_name: String,
        val apartment_id: String,
        val apartment_name: String,
        val userid: String,
        val name: String,
        val sum: Double,
        val bill_id: String,
        val pay_status: Int,
        val start_time: String,
        val clearing_time: String,
        val bill_type: Int,
        val pay_collect: Int,
        val cause: Int,
        val notes: String,
        val send_number: Int,
        val interval: String,
        val pay_type: Int,
        val over_time: String,
        var wastage_water: Double,
        var wastage_e: Double,
        val CostList: List<CostListBean>
    ) {
        /**
         * Every field is var, so a cost entry can be edited in place, and data class equality
         * compares all eleven fields.
         */
        data class CostListBean(
            var cost_id: String,
            var cost_name: String,
            var cost_money: Double,
            var value_last: Double,
            var value_now: Double,
            var start_time: String,
            var end_time: String,
            var record_time: String,
            var add_reduce: Int,
            var cost_type: Int,
            var cost_price: Double
        )
    }
}
