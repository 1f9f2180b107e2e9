/*
 * Holds a tenant listing grouped by building unit, each with its floor and apartments.
 */
package com.valsadex.owner.network.response

import com.google.gson.annotations.SerializedName

data class TenantListBean(
    val building_unit: List<Building_unitBean>
) {
    data class Building_unitBean(
        val unit_name: String,
        val floor: Int,
        @SerializedName("ApartmentList") val apartmentList: List<ApartmentListBean>
    ) {
        data class ApartmentListBean(
            var apartment_id: String? = "",
            var apartment_name: String? = "",
            var let_status: Int? = 0,
            var end_time: String? = "",
            var tenant_name: String? = ""
        )
    }
}
