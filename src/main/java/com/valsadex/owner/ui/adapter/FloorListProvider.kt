/*
 * Draws floor-list nodes in a node tree adapter as header rows with the text "unit_name floor层"
 * and a hidden check icon. Tapping a row toggles the expansion of its child nodes.
 */
package com.valsadex.owner.ui.adapter

import android.util.Log
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R

class FloorListProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 1002
    override val layoutId: Int
        get() = R.layout.adapter_room_top

    override fun convert(helper: BaseViewHolder, item: BaseNode) { //一级视图
        // Throws ClassCastException if a node of another class is routed to this provider.
        val entity = item as RoomFloorListItem
        // For example, unit_name "A" and floor 5 give "A 5层".
        helper.setText(R.id.tv_room_top_name, entity.unit_name+" "+entity.floor+"层")
        helper.getView<ImageView>(R.id.img_room_top_check).visibility = View.GONE

    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        Log.e("TAG", "onClick:" + view.id)
        getAdapter()?.expandOrCollapse(position)
    }
}
