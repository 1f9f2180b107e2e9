package com.valsadex.owner.network.response

/**
 * 修改单个房间配置 (PUT building/aapartment)；apartment_image 为逗号分隔的文件名
 */
data class PutChangeRoom(
    val apartment_id: String,
    val operator_id: String,
    val apartment_name: String,
    val area: Int,
    val parlors: Int,
    val rooms: Int,
    val toilets: Int,
    val apartment_image: String,
    val allocation_list: List<AllocationListBean.Allocation_listBean>
)
