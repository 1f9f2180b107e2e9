/*
 * Binds each cost item of a bill to an adapter_meter_cost row with its name and its previous and
 * current readings.
 */
package com.valsadex.owner.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.BillListBean

/**
 *账单详情 租客费用列表
 */

class BillMeterAdapter(datas: MutableList<BillListBean.Bill_listBean.CostListBean>) :
    BaseQuickAdapter<BillListBean.Bill_listBean.CostListBean, BaseViewHolder>(R.layout.adapter_meter_cost, datas),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: BillListBean.Bill_listBean.CostListBean) {
        //费用列表
        helper.setText(R.id.tv_cost_name, item.cost_name)
            .setText(R.id.tv_cost_before, item.value_last.toString())
            .setText(R.id.tv_cost_now, item.value_now.toString())
    }
}
