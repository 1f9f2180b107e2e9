/*
 * Holds a list of allocations, each with an id, a name and an integer status, and each entry can
 * be changed.
 */
package com.valsadex.owner.network.response

data class AllocationListBean(
    val allocation_list: List<Allocation_listBean>
) {
    data class Allocation_listBean(
        var allocation_id: String,
        var allocation_name: String,
        var allocation_status: Int
    )
}
