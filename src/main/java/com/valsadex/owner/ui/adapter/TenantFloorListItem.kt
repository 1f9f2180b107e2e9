/*
 * An expandable floor node holding a unit name and floor index. Its children are the live
 * roomNameList, so rooms added to that list appear under the floor.
 */
package com.valsadex.owner.ui.adapter

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 楼层item
 */
class TenantFloorListItem :BaseExpandNode() {
    /**单元名称*/
    var unit_name: String = ""

    /**楼层索引*/
    var floor: Int = 0

    /**子集item*/
    var roomNameList: MutableList<BaseNode> = mutableListOf()

    override val childNode: MutableList<BaseNode>?
        get() = roomNameList

}
