/*
 * Renders tenant and roommate rows with load-more paging. Each bind starts from main-tenant
 * defaults and overrides them according to isroommate. Roommate rows get the alternate avatar and
 * label, show view_show and hide the lease text. Main-tenant rows show the lease period, hide
 * view_show and may show the unrented badge.
 */
package com.valsadex.owner.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.TenantDetailListAdapterBean

class TenantListAdapter( list: MutableList<TenantDetailListAdapterBean>) :
    BaseQuickAdapter<TenantDetailListAdapterBean, BaseViewHolder>(R.layout.tenant_lessee,list)
    , LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: TenantDetailListAdapterBean) {
        var startDateBetween = ""
        var imageInt = R.mipmap.tenant_tx
        var tvNameTxt = "承租"
        var isImgUnRetVisibility = false
        var isViewShowrVisibility = true
        var tvBuildMsgVisibility = true

        // isroommate must be non-null, because a null value throws at this line.
        if (item.isroommate!!){
            // 是同住人
            isViewShowrVisibility = false
            imageInt = R.mipmap.tenant_txh
            tvNameTxt = "同住"
            isImgUnRetVisibility = false
        }else {
            //非同住人
            //未出租
            if(item.status != null && item.status == 4){
                isImgUnRetVisibility = true
            }
            //租赁时间
            val startTime = item.start_time?.split(" ")
            val endTime= item.end_time?.split(" ")
            // Builds "start至end" from the part of each time before its first space. If either time
            // is null, the text stays empty, but the view is still shown for main tenants.
            if (startTime != null && startTime.isNotEmpty()
                && endTime != null && endTime.isNotEmpty()){
                startDateBetween = startTime[0] + "至" + endTime[0];
            }
            tvBuildMsgVisibility = false
            tvNameTxt = "承租"
        }


        holder.setText(2131363256, tvNameTxt)
            .setImageResource(R.id.img_room_config, imageInt)
            .setText(2131363077, item.name)
            .setText(R.id.pho, item.phone)
            .setText(R.id.tv_build_msg, startDateBetween) //租赁时间
            .setVisible(R.id.img_un_rent,isImgUnRetVisibility)
            .setGone(R.id.tv_build_msg, tvBuildMsgVisibility)
            .setGone(R.id.view_show, isViewShowrVisibility)


    }

}
