/*
 * Holds one house's id and name, both kept as Strings.
 */
package com.valsadex.owner.network.response

data class HouseInfoForFace(
    val house_id: String,
    val house_name: String
)
