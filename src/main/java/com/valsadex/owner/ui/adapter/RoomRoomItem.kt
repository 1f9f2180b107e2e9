/*
 * A leaf node for one selectable room that carries its id, name, configured flag and checked flag.
 * It never has children, because childNode always returns null.
 */
package com.valsadex.owner.ui.adapter

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 房间item
 */
class RoomRoomItem :BaseNode() {
    var apartment_id: String = ""

    /**房间名称*/
    var roomName: String = ""

    var isConfig: Boolean = false

    /**是否选中*/
    var isChick: Boolean = false

    /**子集item*/
    override val childNode: MutableList<BaseNode>?
        get() = null

}
