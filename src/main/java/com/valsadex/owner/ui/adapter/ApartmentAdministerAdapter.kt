/*
 * Binds per-building door-card summaries to rows, each with the building name, an icon chosen by
 * building type and a styled line giving the number of cards issued. Colors are resolved through
 * the context passed to the constructor.
 */
package com.valsadex.owner.ui.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.CardApartmentBean
import com.valsadex.owner.utils.SpannableStringUtils

/**
 *门卡 楼宇发卡列表
 */

class ApartmentAdministerAdapter(val contexts: Context, datas: MutableList<CardApartmentBean.Card_apartment_listBean>) :
    BaseQuickAdapter<CardApartmentBean.Card_apartment_listBean, BaseViewHolder>(R.layout.adapter_card_administer, datas),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: CardApartmentBean.Card_apartment_listBean) {
        // Builds the label from three segments, 发卡, the amount and 张, setting a foreground color
        // after each one so the count can be colored differently from the words around it.
        var sp = SpannableStringUtils.getBuilder("发卡")
            .setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
            .append(item.amount.toString())
            .setForegroundColor(ContextCompat.getColor(contexts, R.color.color_text_code))
            .append("张")
            .setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
            .create()

        // Building types 2 to 5 each have their own icon; every other value, including unknown
        // ones, falls back to the xiaoqu icon.
        var drawable = when (item.building_type) {
            2 -> {
                R.mipmap.gongyu
            }
            3 -> {
                R.mipmap.xiezilouchuzu
            }
            4 -> {
                R.mipmap.shangpucopy
            }
            5 -> {
                R.mipmap.comtag
            }
            else -> {
                R.mipmap.xiaoqu
            }
        }
        helper.setText(R.id.card_Community, item.building_name)
            ?.setImageResource(R.id.img_ic_show, drawable)
            ?.setText(R.id.tv_build_msg, sp)
    }
}
