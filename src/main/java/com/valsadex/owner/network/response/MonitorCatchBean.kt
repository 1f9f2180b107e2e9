/*
 * Capture response from catchDevicePicture, wrapping one picUrl beside the code and msg strings.
 */
package com.valsadex.owner.network.response

data class MonitorCatchBean(
    val data: DataBean,
    val code: String,
    val msg: String
) {
    data class DataBean(
        val picUrl: String
    )
}
