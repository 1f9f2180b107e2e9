/*
 * Wraps a single non-null list of FloorInfos items under floor_info.
 */
package com.valsadex.owner.network.response

data class DeviceSearchFloorBean(
    val floor_info: List<FloorInfos>
)
