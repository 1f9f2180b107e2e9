/*
 * Holds a place-list response in which status, message, count and request_id wrap a list of
 * DataBean entries, each with address fields and a nested LocationBean.
 */
package com.valsadex.owner.network.response

data class MapListBean(
    val status: Int,
    val message: String,
    val count: Int,
    val data: List<DataBean>,
    val request_id: String
) {
    data class DataBean(
        val id: String,
        val title: String,
        val address: String,
        val category: String,
        val type: Int,
        val location: LocationBean,
        var adcode: Int,
        val province: String,
        val city: String,
        val district: String
    ) {
        /**
         * Keeps the lat and lng pair as Double values.
         */
        data class LocationBean(
            val lat: Double,
            val lng: Double,
        )
    }
}
