/*
 * Expandable tree node for a named floor. It returns roomNameList itself as childNode, so the node
 * adapter shows those nodes when the floor expands.
 */
package com.valsadex.owner.ui.adapter

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

class RoomFloorItem : BaseExpandNode() {
    var floorName: String = ""
    var roomNameList: MutableList<BaseNode> = mutableListOf()
    var isChick :Boolean=false

    override val childNode: MutableList<BaseNode>?
        get() = roomNameList

}
