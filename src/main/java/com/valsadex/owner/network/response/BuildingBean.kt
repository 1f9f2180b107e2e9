/*
 * Carries one building's details, with each of province, city, district and street given as an id
 * plus a name.
 */
package com.valsadex.owner.network.response

/**
 * Only facility_list is var, so it is the one property that can be reassigned after construction.
 */
data class BuildingBean(
    val address: String,
    val building_name: String,
    val building_type: Int,
    val city_id: Int,
    val city_name: String,
    val district_id: Int,
    val district_name: String,
    val elevator_stairs: Int,
    var facility_list: List<FacilityListBean.Facility_listBean>,
    val floors: Int,
    val province_id: Int,
    val province_name: String,
    val status: Int,
    val street_id: Int,
    val street_name: String
)
