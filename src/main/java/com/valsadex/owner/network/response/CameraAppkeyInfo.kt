/*
 * Holds an appkey, secret and uid alongside three camera integer fields.
 */
package com.valsadex.owner.network.response

data class CameraAppkeyInfo(
    val appkey: String,
    val camera_count: Int,
    val camera_online: Int,
    val camera_type: Int,
    val secret: String,
    val uid: String
)
