/*
 * Wraps one BuildingMeter under the one_meter_info key of a response.
 */
package com.valsadex.owner.network.response

data class MeterDetailBean(val one_meter_info: BuildingMeter)
