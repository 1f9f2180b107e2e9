/*
 * Binds devices to recycle_device rows, showing each device's name and a colored status text
 * derived from its network type and online status.
 */
package com.valsadex.owner.ui.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.Devicelist

/**
 *设备列表
 */

class DeviceListAdapter(
    val contexts: Context,
    datas: MutableList<Devicelist>
) : BaseQuickAdapter<Devicelist, BaseViewHolder>(R.layout.recycle_device, datas), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: Devicelist) {
        // Colors are resolved through the adapter's own context, not through the contexts
        // constructor argument.
        var color = ContextCompat.getColor(context, R.color.primary_grey_dark)
        var text = "在线"
        // A network_type of 1 overrides the online status and shows 非联网 in grey; otherwise an
        // online_status of 0 shows 离线 in red and any other value shows 在线 in blue.
        if (item.network_type == 1) {
            color = ContextCompat.getColor(context, R.color.primary_grey_dark)
            text = "非联网"
        } else {
            if (item.online_status == 0) {
                color = ContextCompat.getColor(context, R.color.primary_red)
                text = "离线"
            } else {
                color = ContextCompat.getColor(context, R.color.color_blue)
                text = "在线"
            }
        }
        //通用数据
        helper.setText(R.id.tv_item_linphone_type, item.device_name)
            ?.setTextColor(R.id.tv_item_linphone_status,color)
            ?.setText(R.id.tv_item_linphone_status,text)

    }

}
