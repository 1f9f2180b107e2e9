/*
 * Shows the building list. Each row gets the building name, an icon chosen by building_type, and
 * two coloured summary lines built with SpannableStringUtils from the item's counts.
 */
package com.valsadex.owner.ui.adapter

import android.content.Context
import android.text.SpannableStringBuilder

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.BuildingListBean
import com.valsadex.owner.utils.SpannableStringUtils

//楼栋列表适配器
class RoomFragmentAdapter(val contexts: Context,datas: MutableList<BuildingListBean.Building_listBean>) : BaseQuickAdapter<BuildingListBean.Building_listBean, BaseViewHolder>(
    R.layout.adapter_room_fragment_list,
    datas
),
    LoadMoreModule {

    /**
     * Colours are looked up through the constructor's Context on every bind, once for each
     * coloured segment.
     */
    override fun convert(helper: BaseViewHolder, item: BuildingListBean.Building_listBean) {

        // The fixed words use textColorPrimary and the counts use color_text_code. With
        // unit_amount 3 and apartment_all 120, the line reads "共3栋120间房".
        val str1: SpannableStringBuilder = SpannableStringUtils.getBuilder("共")
            .setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
            .append(item.unit_amount.toString())
            .setForegroundColor(ContextCompat.getColor(contexts, R.color.color_text_code))
            .append("栋")
            .setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
            .append(item.apartment_all.toString())
            .setForegroundColor(ContextCompat.getColor(contexts, R.color.color_text_code))
            .append("间房")
            .setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
            .create()

        // Uses the same colour pattern for configured rooms; for example, setting_amount 45 gives
        // "已配置45间房".
        val str2: SpannableStringBuilder = SpannableStringUtils.getBuilder("已配置")
            .setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
            .append(item.setting_amount.toString())
            .setForegroundColor(ContextCompat.getColor(contexts, R.color.color_text_code))
            .append("间房")
            .setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
            .create()

        // Any building_type outside 2–5, including 0 or 1, falls through to the default xiaoqu
        // icon.
        val ms = when (item.building_type) {
            2 -> {
                //公寓
                R.mipmap.gongyu
            }

            3 -> {
                //写字楼
                R.mipmap.xiezilouchuzu
            }

            4 -> {
                //商铺
                R.mipmap.shangpucopy
            }
            5 -> {
                R.mipmap.comtag
            }
            else -> {
                //小区
                R.mipmap.xiaoqu
            }
        }

        // The spannables are passed straight to setText, so their colour runs reach the TextViews
        // intact.
        helper.setText(R.id.tv_name,item.building_name)
            .setImageResource(R.id.img_ic_show,ms)
            .setText(R.id.tv_build_msg,str1)
            .setText(R.id.tv_build_config,str2)


    }


}
