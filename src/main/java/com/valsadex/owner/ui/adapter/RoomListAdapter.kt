/*
 * Tree adapter for choosing a room. Floor nodes use FloorListProvider as full-width rows, and room
 * nodes use RoomListProvider.
 */
package com.valsadex.owner.ui.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 选择房屋 adapter
 */
class RoomListAdapter : BaseNodeAdapter() {
    init {
        addFullSpanNodeProvider(FloorListProvider())
        addNodeProvider(RoomListProvider())
    }

    /**
     * Returned types must match each provider's itemViewType, e.g. 1003 for RoomListProvider. Any
     * other node class gets -1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val entity: BaseNode = data[position]
        if (entity is RoomFloorListItem) {
            return 1002
        } else if (entity is RoomRoomListItem) {
            return 1003
        }
        return -1
    }
}
