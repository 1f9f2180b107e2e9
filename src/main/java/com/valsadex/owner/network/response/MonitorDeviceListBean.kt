package com.valsadex.owner.network.response

/**
 * 监控设备列表
 */
data class MonitorDeviceListBean(
    val page: PageBean?,
    val data: List<DataBean?>?,
    val code: String,
    val msg: String
) {
    /**
     * 监控设备
     */
    data class DataBean(
        val deviceSerial: String,
        val deviceName: String,
        val status: Int,
        val deviceType: String,
        val deviceVersion: String,
        val defence: Int
    )
    /**
     * 分页信息
     */
    data class PageBean(
        val total: Int,
        val page: Int,
        val size: Int
    )
}
