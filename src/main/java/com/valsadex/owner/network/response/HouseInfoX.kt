/*
 * Holds one house's id and name together with its building id.
 */
package com.valsadex.owner.network.response

data class HouseInfoX(
    val building_id: String,
    val house_id: String,
    val house_name: String
)
