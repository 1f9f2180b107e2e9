/*
 * Shows each ReadDoorListBean either as a building header or as a device line with a checkbox,
 * depending on the item's isTop flag.
 */
package com.valsadex.owner.ui.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.ReadDoorListBean

/**
 * 读gl卡适配器
 */
class ReadGiCardAdapter(val contexts: Context,datas: MutableList<ReadDoorListBean>) : BaseQuickAdapter<ReadDoorListBean, BaseViewHolder>(
    R.layout.adapter_card_gl,
    datas
),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: ReadDoorListBean) {
        val selected = item.isTop
        // The final setGone chain decides visibility. isTop true shows only building_name; false
        // shows checkbox_vlues and device_name. Both texts are set on every bind because rows are
        // recycled.
        helper.setGone(R.id.checkbox_vlues,false)
        helper.setVisible(R.id.checkbox_vlues,true)
        helper.setGone(R.id.building_name,!selected)
            .setGone(R.id.checkbox_vlues,selected)
            .setGone(R.id.device_name,selected)
            .setText(R.id.building_name,item.glCardBean.building_name)
            .setText(R.id.device_name,item.doorlistBean.device_name)


    }


}
