/*
 * Binds each door entry to one row of the nested door list, showing only its door name;
 * OpenDoorAdapter creates one of these for each building row and listens for its item clicks.
 */
package com.valsadex.owner.ui.adapter.opendoor

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.MobileOpenDoorInfo

class OpenDoorItemAdapter(datas: MutableList<MobileOpenDoorInfo>) :
    BaseQuickAdapter<MobileOpenDoorInfo, BaseViewHolder>(R.layout.recycle_open_door_item_list, datas) {
    override fun convert(helper: BaseViewHolder, item: MobileOpenDoorInfo) {

        helper.setText(R.id.tv_open_door_name, item.door_name)
    }

}
