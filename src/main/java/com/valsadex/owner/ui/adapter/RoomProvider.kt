/*
 * Renders one selectable room row, view type 1003, in a node list from a RoomRoomItem, and toggles
 * that room's checked state on click. convert picks the text and background colours from isConfig
 * and the check icon from isChick. onClick flips isChick on the node itself and redraws only the
 * icon, so a later rebind shows the same state.
 */
package com.valsadex.owner.ui.adapter

import android.view.View
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R

class RoomProvider : BaseNodeProvider() {
    override val itemViewType: Int = 1003

    override val layoutId: Int = R.layout.adapter_room_select

    init {
        // Registers the radio view id for the provider's child-click handling.
        addChildClickViewIds(R.id.radio) //设置childView点击事件，切记
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        item as RoomRoomItem

        var textViewsColor: Int = R.color.colorPrimary
        var lineBgColor: Int = R.color.colorPrimary
        // When isConfig is false, the text uses the primary colour on the room background; when it
        // is true, the scheme inverts to white text on the primary colour.
        if (item.isConfig == false) {
            textViewsColor =  R.color.colorPrimary
            lineBgColor =  R.color.color_room_bg
        } else {
            textViewsColor = R.color.white
            lineBgColor = R.color.colorPrimary
        }
        var drawableInt: Int = R.mipmap.xz
        // When isChick is false, the row shows the xzkb icon; otherwise it shows xz.
        if (item.isChick == false) {
            drawableInt = R.mipmap.xzkb
        } else {
            drawableInt = R.mipmap.xz
        }

        helper.setText(R.id.tv_sel_room_name,item.roomName)
            .setTextColorRes(R.id.tv_sel_room_name,textViewsColor)
            .setBackgroundResource(R.id.line_sel_room_name,lineBgColor)
            .setImageResource(R.id.img_sel_room_name,drawableInt)

    }


    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        (data as RoomRoomItem).isChick = !data.isChick
        helper.setImageResource(R.id.img_sel_room_name ,if (data.isChick == false) R.mipmap.xzkb else R.mipmap.xz)
    }

}
