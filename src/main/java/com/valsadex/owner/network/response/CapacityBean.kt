package com.valsadex.owner.network.response

/**
 * 功能：房东房间容量
 */
data class CapacityBean(
    val capacity_room: Int,// 房东的房屋数量
    val e_contracts: String,// 已到期的合约数量
    val end_time: String,// 体验版结束日期
    val interval: String, // 体验版结束时间距离现在还有多少天
    val try_status:Int,//1:体验版 2：体验版未开始 3：正式版
    val surplus_day: Int,// 还剩多少天
    val use_room: Int,// 房东已经使用的房屋数量
    val start_time: String,
    val base_time: String,
)
