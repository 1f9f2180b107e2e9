/*
 * Shows camera channels as grid cells of item_monitor_icon. Each cell has a snapshot that Glide
 * loads from picUrl and a caption joined from channelName and channelNo.
 */
package com.valsadex.owner.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.MonitorCamerListBean

class IconAdapter(datas: MutableList<MonitorCamerListBean.DataBean>) : BaseQuickAdapter<MonitorCamerListBean.DataBean, BaseViewHolder>(R.layout.item_monitor_icon, datas) {
    override fun convert(helper: BaseViewHolder, item: MonitorCamerListBean.DataBean) {
        //设置占位和错误图片
        val options = RequestOptions()
        // One image serves as both placeholder and error image, so the cell shows it while loading
        // and again if the load fails.
        options.placeholder(R.mipmap.tenant_zwzp)
        options.error(R.mipmap.tenant_zwzp)
        // The two values are joined with no separator, so "Gate" and 2 give "Gate2".
        val channelName = item.channelName + item.channelNo
        Glide.with(context)
                .load(item.picUrl)
                .apply(options)
                .into(helper.getView<ImageView>(R.id.item_grid_img))
        helper.setText(R.id.item_grid_name, channelName)
    }
}
