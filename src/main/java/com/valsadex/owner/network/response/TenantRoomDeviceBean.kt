/*
 * Wraps the meter information for a tenant's house in one field.
 */
package com.valsadex.owner.network.response

data class TenantRoomDeviceBean(
    val house_meter_info: HouseMeterInfo
)
