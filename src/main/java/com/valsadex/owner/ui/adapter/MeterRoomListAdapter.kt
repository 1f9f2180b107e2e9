/*
 * Summarises one house's meters as three value/label text pairs. Each pair starts from default
 * text, and the loop over meter_info overwrites the pair for every cold-water, hot-water or
 * electricity meter it finds.
 */
package com.valsadex.owner.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.HouseMeter

/**
 * 房屋表计适配器
 */

class MeterRoomListAdapter(datas: MutableList<HouseMeter>) :
    BaseQuickAdapter<HouseMeter, BaseViewHolder>(
        R.layout.recycle_meter_list,
        datas
    ), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: HouseMeter) {
        var hotiocvalue = "0\n m³"
        var hotionvvalue = "热水表读数"
        var coldiocvalue = "冷水表读数"
        var coldionvvalue = "电表读数"
        var eleiocvalue = "0\n kw/h"
        var elevalue = "0\n m³"
       // Entries are applied in list order, so if two meters share a device_type the last one
       // wins. Types other than 13–15 are skipped and leave the defaults in place.
       for (it in item.meter_info){
           var str = it.last_read_meter_time
           // A reading time containing a space is shown on two lines, e.g. "A B" becomes "A\nB".
           // Text after a second space is dropped, and a time with no space is shown unchanged.
           val split = it.last_read_meter_time.split(" ")
           if(split.size>1){
           str = "${split[0]}\n${split[1]}"
           }
            when(it.device_type){
                //冷水表
                13 -> {
                    // The cold-water value is stored in elevalue and its label in coldiocvalue;
                    // the setText chain below sends both to the tv_cold_* views.
                    elevalue = "${it.meter_value}\n m³"
                    coldiocvalue = "冷水表读数\n$str"
                }
                //热水表
                14 -> {
                    hotiocvalue = "${it.meter_value}\n m³"
                    hotionvvalue ="热水表读数\n$str"

                }
                //电表
                15 -> {
                    eleiocvalue = "${it.meter_value}\n kw/h"
                    coldionvvalue ="电表读数\n$str"
                }
            }

        }

        helper.setText(R.id.tv_picture_name,item.house_name)
            .setText(R.id.tv_hot_ioc_value,hotiocvalue)
            .setText(R.id.tv_hot_ion_value,hotionvvalue)
            .setText(R.id.tv_ele_ioc_value,eleiocvalue)
            .setText(R.id.tv_ele_ion_value,coldionvvalue)
            .setText(R.id.tv_cold_ioc_value,elevalue)
            .setText(R.id.tv_cold_ion_value,coldiocvalue)
    }

}
