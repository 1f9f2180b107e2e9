/*
 * Renders one tenant room row, view type 1003, from a TenantRoomListItem's apartment data. It
 * shows the tenant name, the apartment name and a date taken from end_time. It then chooses the
 * colours, icon, date text and name visibility from let_status, where 2 is the idle case and every
 * other value is the let case.
 */
package com.valsadex.owner.ui.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R

/**
 * 房间item
 */
class RoomTenantListProvider : BaseNodeProvider() {
    override val itemViewType: Int = 1003

    override val layoutId: Int = R.layout.tenant_village

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        item as TenantRoomListItem
        val tenantName = item.roomRoomListItem.tenant_name

        // Keeps only the text before the first space, so "A B" gives "A". A value with no space is
        // kept whole, and a null end_time leaves time empty.
        val timeList = item.roomRoomListItem.end_time?.split(" ")
        var time = ""
        if (timeList != null && timeList.isNotEmpty()){
            time = timeList[0]
        }

        var textTypeColorInt = R.color.black
        var roomCodeColorInt = R.color.black
        var tvTenantDateDueColorInt = R.color.color_green_tenant
        var imgInt = R.mipmap.btn_let_in
        var visibilityBoolean = true
        var visibilityString :String = time
        // For let_status 2, the name is hidden with setVisible, which keeps its space, and the
        // date is replaced by a padded idle label. Every other status shows the date and leaves
        // the room code black.
        when (item.roomRoomListItem.let_status) {
            2 -> {
                //闲置状态
                imgInt = R.mipmap.btn_let_out
                tvTenantDateDueColorInt = R.color.colorPrimary
                textTypeColorInt = R.color.color_red_tenant
                roomCodeColorInt = R.color.colorPrimary
                visibilityBoolean = false
                visibilityString = "           闲置"
            }
            else -> {
                //已租状态
                imgInt = R.mipmap.btn_let_in
                tvTenantDateDueColorInt = R.color.color_green_tenant
                textTypeColorInt = R.color.color_green_tenant
                visibilityString = time
            }
        }

        helper.setText(R.id.tv_tenant_name, item.roomRoomListItem.tenant_name)
            .setText(R.id.tv_tenant_room_code, item.roomRoomListItem.apartment_name)
            .setText(R.id.tv_tenant_date_due, visibilityString)
            .setTextColorRes(R.id.tv_tenant_name,textTypeColorInt)
            .setTextColorRes(R.id.tv_tenant_room_code,roomCodeColorInt)
            .setTextColorRes(R.id.tv_tenant_date_due,tvTenantDateDueColorInt)
            .setVisible(R.id.tv_tenant_name,visibilityBoolean)
            .setImageResource(R.id.img_tenant_ic_bg, imgInt)
    }


}
