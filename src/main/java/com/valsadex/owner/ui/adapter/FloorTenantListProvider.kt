/*
 * Renders TenantFloorListItem nodes as header rows labelled "unit_name floor层" with the check icon
 * hidden. It defines no onClick, so unlike FloorListProvider, tapping a row does not toggle
 * expansion.
 */
package com.valsadex.owner.ui.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R

class FloorTenantListProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 1002
    override val layoutId: Int
        get() = R.layout.adapter_room_top

    override fun convert(helper: BaseViewHolder, item: BaseNode) { //一级视图
        val entity = item as TenantFloorListItem
        helper.setText(R.id.tv_room_top_name, entity.unit_name+" "+entity.floor+"层")
        helper.getView<ImageView>(R.id.img_room_top_check).visibility = View.GONE

    }
}
