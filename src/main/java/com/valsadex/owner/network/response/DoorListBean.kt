package com.valsadex.owner.network.response

//门 是否置顶
data class DoorListBean(
    var isTop: Boolean,//是否置顶
    var online_status: Boolean,//在线状态
    var glCardBean: glCardBean.glCard_listBean,//通卡
    var doorlistBean: glCardBean.glCard_listBean.door_list_bean //门
)
