package com.valsadex.owner.ui.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.valsadex.owner.network.response.TenantListBean

/**
 * 房间item
 */
class TenantRoomListItem :BaseNode() {
    /**楼层名称*/
    var floorName: String = ""

    /**房间对象*/
    var roomRoomListItem: TenantListBean.Building_unitBean.ApartmentListBean = TenantListBean.Building_unitBean.ApartmentListBean()

    /**子集item*/
    override val childNode: MutableList<BaseNode>?
        get() = null

}
