/*
 * Holds a meter reading: last read time as text, numeric value and online status code.
 */
package com.valsadex.owner.network.response

data class MeterInfo(
    //设备类型
    val device_type: Int,
    val last_read_meter_time: String,
    val meter_value: Double,
    val online_status: Int
)
