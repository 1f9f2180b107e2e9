/*
 * Holds a list of buildings, each pairing a building id and name with province, district and
 * street ids and names, plus an address.
 */
package com.valsadex.owner.network.response

data class BuildingNameListBean(
    val building_list: List<Building_listBean>
) {
    data class Building_listBean(
        val building_name: String,
        val building_id: String,
        val province_id: Int,
        val province_name: String,
        val district_id: Int,
        val district_name: String,
        val street_id: Int,
        val street_name: String,
        val address: String
    )
}
