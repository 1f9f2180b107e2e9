/*
 * Mutable data class for building fields, each defaulted so a no-argument instance exists;
 * facility_list starts as an empty list yet accepts null.
 */
package com.valsadex.owner.network.response

/**
 * Unset text fields hold empty strings and numeric fields hold zero.
 */
data class PutRandBean(
    var building_id: String = "",
    var building_name: String = "",
    var city_id: Int = 0,
    var district_id: Int = 0,
    var address: String = "",
    var operator_id: String = "",
    var building_type: Int = 0,
    var floors: Int = 0,
    var city_name: String = "",
    var district_name: String = "",
    var elevator_stairs: Int = 0,
    var street_id: Int = 0,
    var street_name: String = "",
    var province_id: Int = 0,
    var province_name: String = "",
    var facility_list: MutableList<FacilityListBean.Facility_listBean>? = ArrayList()
)
