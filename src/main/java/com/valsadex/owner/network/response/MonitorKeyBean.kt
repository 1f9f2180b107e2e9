package com.valsadex.owner.network.response

/**
 * Unlike MonitorDevicePicBean, code is an Int here, so compare it as a number.
 */
data class MonitorKeyBean(
    val Camera_appkey_info: List<CameraAppkeyInfo>,
    val code: Int,
    val msg: String
)
