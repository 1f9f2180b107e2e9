/*
 * Groups a count with lists of face images and face buildings.
 */
package com.valsadex.owner.network.response

data class FaceListBean(
    val count: Int,
    val face_image_list: List<MyHousePersonFaceimage>,
    val face_building_list: List<FaceBuildingListBean>
)
