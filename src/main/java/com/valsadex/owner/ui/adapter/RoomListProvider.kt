/*
 * Draws the room nodes (view type 1003) of RoomListAdapter, styling each by the room's
 * setting_status.
 */
package com.valsadex.owner.ui.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R

//楼层--房间列表
class RoomListProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 1003
    override val layoutId: Int
        get() = R.layout.adapter_room_select1

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // The cast relies on RoomListAdapter giving type 1003 only to RoomRoomListItem; any other
        // node class arriving here would throw ClassCastException.
        val entity: RoomRoomListItem = item as RoomRoomListItem
        var imageId = R.mipmap.fjh
        var tv_checked_color = R.color.colorPrimary
        var line_bg = R.color.colorPrimary

        // setting_status 2 gives the fjh_no icon, a color_room_bg background and colorPrimary
        // text. Every other status gives the fjh icon and white text on a colorPrimary background.
        if(entity.roomRoomListItem.setting_status == 2){
            imageId = R.mipmap.fjh_no
            line_bg = R.color.color_room_bg
        }else{
            tv_checked_color = R.color.white
            line_bg = R.color.colorPrimary
        }

        helper.setText(R.id.tv_sel_room_name, entity.roomRoomListItem.apartment_name)
            .setTextColorRes(R.id.tv_sel_room_name,tv_checked_color)
            .setBackgroundResource(R.id.line_sel_room_name,line_bg)
            .setImageResource(R.id.img_sel_room_name,imageId)
    }
}
