/*
 * Nested data classes describe buildings with their door lists; online_status, isTop and door
 * default can change after construction.
 */
package com.valsadex.owner.network.response

data class readglCardBean(
    val building_list: List<readglCard_listBean>
) {
    data class readglCard_listBean(
        val uid: String,
        val building_id: String,
        val building_name: String,
        val door_list: List<door_list_bean>,
        var online_status: String?,
        var isTop: Boolean?
    ) {
        data class door_list_bean(val device_name: String, val uid: Int, val device_type: Int, var default: Int)
    }
}
