/*
 * Wraps a list of HouseInfoForFace entries under a single field.
 */
package com.valsadex.owner.network.response

data class HouseInfoForFaceBean(
    val house_info_for_face: List<HouseInfoForFace>
)
