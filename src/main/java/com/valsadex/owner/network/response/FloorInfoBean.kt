/*
 * Wraps a list of FloorInfos, each grouping floors under a unit name.
 */
package com.valsadex.owner.network.response

data class FloorInfoBean(val floor_info: List<FloorInfos>)
