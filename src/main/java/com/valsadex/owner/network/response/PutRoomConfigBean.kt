package com.valsadex.owner.network.response

/**
 * Fields are read-only with defaults, so changes go through copy(); allocation_list may be null
 * but starts empty.
 */
data class PutRoomConfigBean(
    val operator_id: String = "",     //	运营商ID
    val building_id: String = "",//	建筑ID
    val apartment_name: String = "",//	公寓名称
    val unit_name: String = "",//	单元名称
    val floor: Int = 0,//	楼层
    val area: Int = 0,
    //	面积
    val parlors: Int = 0,//	大厅
    val rooms: Int = 0,//	房间数
    val toilets: Int = 0,//	卫生间
    val apartment_image: String = "",//	公寓图片
    val allocation_list: List<AllocationListBean.Allocation_listBean>? = java.util.ArrayList()
)
