/*
 * Models a response with an integer code, a message and a CameraAppkeyInfo list.
 */
package com.valsadex.owner.network.response

import com.google.gson.annotations.SerializedName

data class MonitorKeyBean(
    @SerializedName("Camera_appkey_info") val camera_appkey_info: List<CameraAppkeyInfo>,
    val code: Int,
    val msg: String
)
