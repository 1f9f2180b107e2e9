/*
 * Nested data classes describe a list of buildings, each carrying its doors; equality compares
 * every constructor field, including the mutable ones.
 */
package com.valsadex.owner.network.response

data class glCardBean(
    val building_list: List<glCard_listBean>
) {
    data class glCard_listBean(
        val building_id: String,
        val building_name: String,
        val door_list: List<door_list_bean>,
        var online_status: String?,
        var isTop: Boolean?
    ) {
        data class door_list_bean(val device_name: String, val uid: Int, val device_type: Int, var default: Int)
    }
}
