/*
 * Camera list response: PageBean holds the total, page and size numbers, DataBean holds one row
 * per camera channel, and code and msg travel alongside.
 */
package com.valsadex.owner.network.response

/**
 * This is the type getCameraList in MonitorDetailGetTokenBean parses into.
 */
data class MonitorCamerListBean(
    val page: PageBean,
    val data: List<DataBean>,
    val code: String,
    val msg: String
) {
    data class PageBean(
        val total: Int,
        val page: Int,
        val size: Int
    )

    data class DataBean(
        val deviceSerial: String,
        val channelNo: Int,
        val channelName: String,
        val status: Int,
        val isShared: String,
        val picUrl: String,
        val isEncrypt: Int,
        val videoLevel: Int,
        val permission: Int
    )
}
