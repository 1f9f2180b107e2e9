/*
 * Binds door entries to adapter_card_gl rows. isTop marks a row as a building heading, and every
 * other row is a device with an online-status icon.
 */
package com.valsadex.owner.ui.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.DoorListBean

/**
 * 小区门禁Adapter
 */
class GiCardAdapter(val contexts: Context, datas: MutableList<DoorListBean>) : BaseQuickAdapter<DoorListBean, BaseViewHolder>(R.layout.adapter_card_gl, datas), LoadMoreModule {

    /**
     * true 在线
     */
    private var img_true: Int = R.mipmap.xz
    /**
     * false代表离线
     */
    private var img_false: Int = R.mipmap.xzkb

    override fun convert(helper: BaseViewHolder, item: DoorListBean) {

        // online_status true shows img_true and false shows img_false. The icon is set even on
        // heading rows, where it stays hidden.
        if(item.online_status){
            helper.setImageResource(R.id.checkbox_vlues,img_true)
        }else{
            helper.setImageResource(R.id.checkbox_vlues,img_false)
        }

        val isTop = item.isTop
        // setGone hides a view when its flag is true, so a heading row shows only building_name
        // and a device row shows only the icon and device_name. Both texts are set either way.
        helper.setGone(R.id.building_name, !isTop)
                .setGone(R.id.checkbox_vlues, isTop)
                .setGone(R.id.device_name, isTop)
                .setText(R.id.building_name, item.glCardBean.building_name)
                .setText(R.id.device_name, item.doorlistBean.device_name)
    }


}
