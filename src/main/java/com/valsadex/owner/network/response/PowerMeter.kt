/*
 * Immutable record of one power meter: its area, its last reading value and time, and its online,
 * lock and open states as integer codes.
 */
package com.valsadex.owner.network.response

data class PowerMeter(
    val area_id: String,
    val area_name: String,
    val createtime: String,
    val device_type: Int,
    val last_read_meter_time: String,
    val last_read_meter_value: Double,
    val lock_status: Int,
    val meter_id: String,
    val meter_name: String,
    val online_status: Int,
    val open_status: Int
)
