/*
 * Wraps a single non-null list of BuildingDevice items under building_device_list.
 */
package com.valsadex.owner.network.response

data class DeviceRendBean(
    val building_device_list: List<BuildingDevice>
)
