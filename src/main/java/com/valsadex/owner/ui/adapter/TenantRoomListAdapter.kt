/*
 * The tenant-list counterpart of RoomSelectsAdapter. Floor nodes use FloorTenantListProvider at
 * full span, and room nodes use RoomTenantListProvider, whose type 1003 matches getItemType;
 * unknown nodes map to -1.
 */
package com.valsadex.owner.ui.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode

class TenantRoomListAdapter : BaseNodeAdapter() {
    init {
        addFullSpanNodeProvider(FloorTenantListProvider())
        addNodeProvider(RoomTenantListProvider())
    }
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val node = data.get(position)

        return when(node) {
            is TenantFloorListItem -> 1002
            is TenantRoomListItem -> 1003

            else -> -1
        }
    }
}
