/*
 * Lists a tenant's cost entries with name, price and start value, and supports load-more paging.
 * The start value appears only when fee_status is 2; any other status shows "--".
 */
package com.valsadex.owner.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.PutTenantBean

class TenantCostAdapter (datas: MutableList<PutTenantBean.AdvantageListBean>): BaseQuickAdapter<PutTenantBean.AdvantageListBean, BaseViewHolder>(R.layout.adapter_tenant_cost, datas)
    , LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PutTenantBean.AdvantageListBean) {
        var valueStart = "--"
        if (item.fee_status == 2){
            valueStart = item.value_start.toString()
        }
        // Passing false to setGone keeps the delete icon visible on every row.
        holder.setText(R.id.tv_fee_name,item.fee_name)
            .setText(R.id.tv_fee_price,item.fee_price.toString())
            .setText(R.id.tv_value_start,valueStart)
            .setGone(R.id.img_delete_cost,false)
    }
}
