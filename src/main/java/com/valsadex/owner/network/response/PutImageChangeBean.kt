package com.valsadex.owner.network.response

/**
 * 更换人脸照片 (PUT faceimage)
 */
data class PutImageChangeBean(
    val image_name: String,
    val uid: String
)
