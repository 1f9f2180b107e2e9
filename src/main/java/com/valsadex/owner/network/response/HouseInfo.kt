/*
 * Pairs one floor label with the list of houses on it.
 */
package com.valsadex.owner.network.response

data class HouseInfo(
    val floor: String,
    val house_info_list: List<HouseInfoX>
)
