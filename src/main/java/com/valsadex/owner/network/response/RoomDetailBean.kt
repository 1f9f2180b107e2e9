/*
 * Holds one room or apartment record as read-only properties; allocation entries reuse the nested
 * type from AllocationListBean, and tenant entries are typed as Any, so callers must cast them.
 */
package com.valsadex.owner.network.response

data class RoomDetailBean(
    val allocation_list: List<AllocationListBean.Allocation_listBean>,
    val apartment_image: List<String>,
    val apartment_name: String,
    val apartment_status: Int,
    val area: Int,
    val contacts: String,
    val contacts_gender: Int,
    val cycle_deposit: Int,
    val cycle_rent: Int,
    val deposit: Int,
    val earliest_date: String,
    val floor: Int,
    val let_status: Int,
    val let_type: Int,
    val parlors: Int,
    val phone: String,
    val publish: Int,
    val rent: Int,
    val require_list: List<Require_listBean>,
    val rooms: Int,
    val tenant_list: List<Any>,
    val toilets: Int,
    val wastage_e: Double,
    val wastage_water: Double
) {
    /**
     * Has the same fields as RequireListBean.Require_listBean but is a separate type, so instances
     * of one can't be passed as the other without copying.
     */
    data class Require_listBean(
        val require_id: String,
        val require_name: String,
        val require_status: Int
    )
}
