/*
 * Binds each tenant record to a tenant_lessee row, telling the main tenant apart from a roommate
 * by isroommate. The main tenant gets the 承租 title, a lease period and, when status is 4, the
 * img_un_rent marker. A roommate gets the 同住 title and another avatar, but no lease period and no
 * marker.
 */
package com.valsadex.owner.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.TenantDetailListAdapterBean

/**
 *租客租户列表
 */

class BillListAdapter (datas: MutableList<TenantDetailListAdapterBean>) :
    BaseQuickAdapter<TenantDetailListAdapterBean, BaseViewHolder>(R.layout.tenant_lessee, datas),
    LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: TenantDetailListAdapterBean) {
        // isroommate must be set, since a null value throws here.
        val isroommate = item.isroommate!!
        var time_gone = true
        var view_gone = false
        var title = "承租"
        var drawable = R.mipmap.tenant_tx
        var time = ""
        var img_un_rent_show: Boolean
        if (!isroommate) {
            //承租 显示状态及租期
            img_un_rent_show = item.status == 4
            // Only the part before the first space of each time is kept, and the period is shown
            // only when both the start and the end are present.
            val start = item.start_time?.split(" ")
            val end = item.end_time?.split(" ")
            if (!start.isNullOrEmpty() && !end.isNullOrEmpty()) {
                time = start[0] + "至" + end[0]
            }
            view_gone = true
            time_gone = false
        } else {
            //同住
            drawable = R.mipmap.tenant_txh
            title = "同住"
            img_un_rent_show = false
        }
        // setGone(true) hides a view, so the main tenant shows tv_build_msg and hides view_show,
        // while a roommate hides tv_build_msg and shows view_show.
        helper
            .setText(R.id.tv_apartment_name, title)
            .setImageResource(R.id.img_room_config, drawable)
            .setText(R.id.tv_renter_name, item.name)
            .setText(R.id.pho, item.phone)
            .setText(R.id.tv_build_msg, time)
            .setVisible(R.id.img_un_rent, img_un_rent_show)
            .setGone(R.id.tv_build_msg, time_gone)
            .setGone(R.id.view_show, view_gone)
    }

}
