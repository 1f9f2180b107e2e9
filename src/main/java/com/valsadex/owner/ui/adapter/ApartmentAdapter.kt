/*
 * Binds door-card records to adapter_card_apartment rows, showing the tail of the card number, the
 * holder, the apartment, the duration and the expiry date; load-more support comes from
 * LoadMoreModule.
 */
package com.valsadex.owner.ui.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.CardInformationBean

/**
 *门卡信息列表
 */

class ApartmentAdapter(val contexts: Context, datas: MutableList<CardInformationBean.Card_Information_listBean>) :
    BaseQuickAdapter<CardInformationBean.Card_Information_listBean, BaseViewHolder>(R.layout.adapter_card_apartment, datas),
    LoadMoreModule {

    private var ygq = ""

    override fun convert(helper: BaseViewHolder, item: CardInformationBean.Card_Information_listBean) {
        //待添加过期颜色
        //通用数据
        var card_id = item.card_id.substring(item.card_id.length - 4, item.card_id.length)

        helper.setText(R.id.card_id, card_id)
            .setText(R.id.card_holder, item.holder_name)
            .setText(R.id.apartment, item.apartment_name)
            .setText(R.id.card_type, item.duration)
            .setText(R.id.bk_dtime, item.expiry_date)
    }

}
