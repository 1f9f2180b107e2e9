/*
 * Expandable node for one unit floor, given view type 1002 by RoomListAdapter. When it expands,
 * the adapter shows the nodes held in roomNameList.
 */
package com.valsadex.owner.ui.adapter

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

class RoomFloorListItem : BaseExpandNode() {
    var unit_name: String=""
    var floor :Int=0
    var roomNameList: MutableList<BaseNode> = mutableListOf()

    override val childNode: MutableList<BaseNode>?
        get() = roomNameList

}
