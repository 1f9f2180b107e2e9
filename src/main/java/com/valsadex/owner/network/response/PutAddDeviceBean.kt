/*
 * Holds one device's building, ids, name, integer type and a floor_down to floor_up span.
 */
package com.valsadex.owner.network.response

data class PutAddDeviceBean(
    val building_id: String,
    val device_id: String,
    val device_name: String,
    val device_type: Int,
    val floor_down: Int,
    val floor_up: Int,
    val uuid: String
)
