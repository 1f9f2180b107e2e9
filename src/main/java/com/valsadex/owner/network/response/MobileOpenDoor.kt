/*
 * Groups a building's id and name with its list of mobile door-open entries.
 */
package com.valsadex.owner.network.response

data class MobileOpenDoor(
    val building_id: String,
    val building_name: String,
    val mobile_open_door_info_list: List<MobileOpenDoorInfo>
)
