/*
 * Lists buildings with load-more paging. Each row shows the building name, an icon chosen by
 * building_type, and two summary lines built with SpannableStringUtils. In those lines the counts
 * are drawn in color_text_code and the surrounding words in textColorPrimary, using the
 * constructor's contexts to resolve the colours.
 */
package com.valsadex.owner.ui.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.BuildingListBean
import com.valsadex.owner.utils.SpannableStringUtils

class TenantRendListAdapter (val contexts: Context, datas: MutableList<BuildingListBean.Building_listBean>): BaseQuickAdapter<BuildingListBean.Building_listBean, BaseViewHolder>(R.layout.adapter_room_fragment_list, datas)
    , LoadMoreModule{

    override fun convert(holder: BaseViewHolder, item: BuildingListBean.Building_listBean) {
        // With unit_amount 3 and apartment_all 40, this gives "共3栋40间房", with 3 and 40
        // highlighted.
        var thicknessStr = SpannableStringUtils.getBuilder("共")
            .setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
            .append(item.unit_amount.toString())
            .setForegroundColor(ContextCompat.getColor(contexts, R.color.color_text_code))
            .append("栋").setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
            .append(item.apartment_all.toString())
            .setForegroundColor(ContextCompat.getColor(contexts, R.color.color_text_code))
            .append("间房").setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
            .create()
        // With let_amount 12, this gives "已出租12间房", with only 12 highlighted.
        var heavyStr = SpannableStringUtils.getBuilder("已出租").setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary)).append(item.let_amount.toString())
            .setForegroundColor(ContextCompat.getColor(contexts, R.color.color_text_code)).append("间房").setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary)).create()

        var typeBuild = R.mipmap.xiaoqu

        // Types 1 to 5 each pick their own icon; any other value keeps the xiaoqu default, the
        // same icon as type 1.
        when (item.building_type) {
            1 -> {
                //小区
                typeBuild = R.mipmap.xiaoqu
            }
            2 -> {
                //公寓
                typeBuild = R.mipmap.gongyu
            }
            3 -> {
                //写字楼
                typeBuild = R.mipmap.xiezilouchuzu
            }
            4 -> {
                //商铺
                typeBuild = R.mipmap.shangpucopy
            }
            5 -> {
                //园区
                typeBuild = R.mipmap.comtag
            }
        }


        holder.setText(2131363077,item.building_name)
            .setImageResource(R.id.img_ic_show,typeBuild)
            .setText(R.id.tv_build_msg,thicknessStr)
            .setText(R.id.tv_build_config,heavyStr)

    }

}
