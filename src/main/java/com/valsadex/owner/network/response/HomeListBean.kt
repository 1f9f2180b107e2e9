package com.valsadex.owner.network.response

/**
 * Wraps a list of HouseInfo entries.
 */
data class HomeListBean(val house_info: List<HouseInfo>)
