/*
 * Binds each BuildingDevice to a row of adapter_room_fragment_list, with the building name, an
 * icon chosen from building_type and two styled text blocks of device counts. convert builds all
 * three count blocks on every bind, and the mode held in statue then decides which blocks and
 * views the row shows. setType switches that mode for rows bound after the call, and
 * LoadMoreModule lets the list attach paging.
 */
package com.valsadex.owner.ui.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.BuildingDevice
import com.valsadex.owner.utils.SpannableStringUtils

/**
 * contexts is used only to turn colour resource ids into colour ints for the spans.
 */
class DeviceRendListAdapter(val contexts: Context, datas: MutableList<BuildingDevice>) : BaseQuickAdapter<BuildingDevice, BaseViewHolder>(R.layout.adapter_room_fragment_list, datas), LoadMoreModule {

    /**
     * Mode checked in convert: "device_activity" and "meter_activity" each get their own branch,
     * and null or any other value falls to the last branch.
     */
    var statue: String? = "device_activity"
    override fun convert(helper: BaseViewHolder, item: BuildingDevice) {
        // Single-line block holding door_amount. Labels and the unit use textColorPrimary and the
        // number uses color_text_code, so the counts stand out.
        val incell = SpannableStringUtils.getBuilder("门    禁：").setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
                .append(item.door_amount.toString()).setForegroundColor(ContextCompat.getColor(contexts, R.color.color_text_code))
                .append("个").setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
                .create()
        // Four lines joined by "\n": camera_amount, cold and hot water meter counts, then
        // electric_amount, coloured the same way as incell.
        val monitor = SpannableStringUtils.getBuilder("监    控：").setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
                .append(item.camera_amount.toString()).setForegroundColor(ContextCompat.getColor(contexts, R.color.color_text_code))
                .append("个\n").setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
                .append("冷水表：").setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
                .append(item.cold_water_meter_count.toString()).setForegroundColor(ContextCompat.getColor(contexts, R.color.color_text_code))
                .append("个\n").setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
                .append("热水表：").setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
                .append(item.hot_water_meter_count.toString()).setForegroundColor(ContextCompat.getColor(contexts, R.color.color_text_code))
                .append("个\n").setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
                .append("电    表：").setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
                .append(item.electric_amount.toString()).setForegroundColor(ContextCompat.getColor(contexts, R.color.color_text_code))
                .append("个").setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
                .create()
        // The same three meter lines that end monitor, without the camera line.
        val meter = SpannableStringUtils.getBuilder("冷水表：").setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
                .append(item.cold_water_meter_count.toString()).setForegroundColor(ContextCompat.getColor(contexts, R.color.color_text_code))
                .append("个\n").setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
                .append("热水表：").setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
                .append(item.hot_water_meter_count.toString()).setForegroundColor(ContextCompat.getColor(contexts, R.color.color_text_code))
                .append("个\n").setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
                .append("电    表：").setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
                .append(item.electric_amount.toString()).setForegroundColor(ContextCompat.getColor(contexts, R.color.color_text_code))
                .append("个").setForegroundColor(ContextCompat.getColor(contexts, R.color.textColorPrimary))
                .create()
        // xiaoqu stays for building_type 1 or any value not listed below. For example, type 3
        // gives xiezilouchuzu.
        var res: Int = R.mipmap.xiaoqu
        when (item.building_type) {
            2 -> res = R.mipmap.gongyu
            3 -> res = R.mipmap.xiezilouchuzu
            4 -> res = R.mipmap.shangpucopy
            5 -> res = R.mipmap.comtag
        }
        // Device mode puts the door block in tv_build_msg and the camera-plus-meter block in
        // tv_build_config.
        if (statue == "device_activity") {//判断是不是设备页面
            helper.setText(R.id.tv_build_name, item.building_name)
                    .setImageResource(R.id.img_ic_show, res)
                    .setText(R.id.tv_build_msg, incell)
                    .setText(R.id.tv_build_config, monitor)
        } else if (statue == "meter_activity") { //判断是不是到抄表页面
            // The meter page has no door line, so tv_build_msg is gone.
            helper.setText(R.id.tv_build_name, item.building_name)
                    .setImageResource(R.id.img_ic_show, res)
                    .setGone(R.id.tv_build_msg, true)
                    .setText(R.id.tv_build_config, meter)
        } else {//默认隐藏门禁项
            // Fallback mode pairs the door block with the meter-only block and keeps img_ic_show
            // visible. res is not applied in this branch.
            helper.setText(R.id.tv_build_name, item.building_name)
                    .setGone(R.id.img_ic_show, false)
                    .setText(R.id.tv_build_msg, incell)
                    .setText(R.id.tv_build_config, meter)
        }
    }


    /**
     * 设置显示类型
     */
    fun setType(type: String?) {
        // Only stores the mode. Rows already bound keep their content until the adapter binds them
        // again.
        this.statue = type
    }

}
