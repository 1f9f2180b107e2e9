/*
 * Lists existing buildings, showing the building name and a one-line location. The location joins
 * province, district, street and address with no separators; for example, "P", "D", "S" and "12"
 * give "PDS12".
 */
package com.valsadex.owner.ui.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.BuildingNameListBean

//存在的楼栋名称
class RoomNameSelectAdapter(val contexts: Context, datas: MutableList<BuildingNameListBean.Building_listBean>) : BaseQuickAdapter<BuildingNameListBean.Building_listBean, BaseViewHolder>(
    R.layout.adapter_room_name_select,
    datas
) {

    override fun convert(holder: BaseViewHolder, item: BuildingNameListBean.Building_listBean) {
        holder.setText(R.id.tv_name,item.building_name)
            .setText(R.id.tv_loca_room, item.province_name + item.district_name + item.street_name + item.address)
    }


}
