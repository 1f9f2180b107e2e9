/*
 * Gson-mapped response listing building units, each with a floor number and its apartments.
 */
package com.valsadex.owner.network.response

import com.google.gson.annotations.SerializedName

data class RoomListBean(
    val building_unit: List<Building_unitBean>
) {

    data class Building_unitBean(
        var unit_name: String = "",
        var floor: Int = 0,
        @SerializedName("ApartmentList") val apartmentList: List<ApartmentListBean>? = ArrayList()
    ) {
        data class ApartmentListBean(
            var apartment_id: String = "",
            var apartment_name: String = "",
            var setting_status: Int = 0,
        )
    }
}
