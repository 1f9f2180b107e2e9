/*
 * Lists location search results, putting each result's address in tv_name and its title in
 * tv_loca_room. It has no load-more support.
 */
package com.valsadex.owner.ui.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.MapListBean

//位置--地址适配器
class RoomAddressSelectAdapter(val contexts: Context, datas: MutableList<MapListBean.DataBean>) : BaseQuickAdapter<MapListBean.DataBean, BaseViewHolder>(
    R.layout.adapter_room_address_select,
    datas
) {

    override fun convert(holder: BaseViewHolder, item: MapListBean.DataBean) {
       holder.setText(R.id.tv_name,item.address).setText(R.id.tv_loca_room,item.title)
    }


}
