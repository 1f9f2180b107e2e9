/*
 * Binds AreaInfo records to recycle_meter_id_list rows, each with an online-status icon and
 * labelled lines for name, model, creation time and device count.
 */
package com.valsadex.owner.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.AreaInfo

class MeterIDAllListAdapter(datas: MutableList<AreaInfo>) : BaseQuickAdapter<AreaInfo, BaseViewHolder>(R.layout.recycle_meter_id_list, datas), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: AreaInfo) {
       // online_status 1 shows ic_meter_id_on and any other value shows ic_meter_id_off. The name
       // line appends the id, so area_name "A" with area_id 7 gives "名称：A(7)".
       helper.setImageResource(R.id.img_picture, if(item.online_status == 1) R.mipmap.ic_meter_id_on else R.mipmap.ic_meter_id_off) //在线状态图标
                .setText(R.id.tv_picture_name, "名称："+item.area_name+"("+item.area_id+")") //名称
                .setText(R.id.tv_face_person_type, "型号："+item.area_type_name) //类型
                .setText(R.id.tv_face_person_phone, "添加时间："+item.create_time+"")
                .setText(R.id.tv_device_all_number, "仪表数量："+item.device_count+"") //仪表数
     }




}
