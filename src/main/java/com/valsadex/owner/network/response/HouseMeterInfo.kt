/*
 * Groups one house's cold water, hot water and power meter readings together.
 */
package com.valsadex.owner.network.response

data class HouseMeterInfo(
    val cold_water_meter: ColdWaterMeter,
    val hot_water_meter: HotWaterMeter,
    val power_meter: PowerMeter
)
