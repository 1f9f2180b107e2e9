/*
 * Groups a list of Floor entries under a single unit name.
 */
package com.valsadex.owner.network.response

data class FloorInfos(
    val floor_list: List<Floor>,
    val unit_name: String
)
