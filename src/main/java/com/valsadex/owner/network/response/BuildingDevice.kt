/*
 * Holds one building's id, name and type with integer device counts, with water meters split into
 * cold and hot.
 */
package com.valsadex.owner.network.response

data class BuildingDevice(
	val building_id: String,
	val building_name: String,
	val building_type: Int,
	val camera_amount: Int,
	val cold_water_meter_count: Int,
	val hot_water_meter_count: Int,
	val electric_amount: Int,
	val door_amount: Int
)
