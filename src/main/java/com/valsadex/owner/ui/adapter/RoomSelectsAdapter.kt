/*
 * A two-level node adapter in which floor nodes render full-span through FloorProvider and room
 * nodes through RoomProvider. getItemType returns 1002 for RoomFloorItem, 1003 for RoomRoomItem
 * and -1 otherwise.
 */
package com.valsadex.owner.ui.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode

class RoomSelectsAdapter : BaseNodeAdapter() {
    init {
        addFullSpanNodeProvider(FloorProvider())
        addNodeProvider(RoomProvider())
    }
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val node = data.get(position)

        return when(node) {
            is RoomFloorItem -> 1002
            is RoomRoomItem -> 1003

            else -> -1
        }
    }
}
