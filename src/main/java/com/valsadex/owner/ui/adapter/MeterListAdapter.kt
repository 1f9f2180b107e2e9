/*
 * Shows one row per building meter, picking four status icons from the item's numeric flags and
 * writing the meter and area names with their ids. LoadMoreModule lets the list page in more
 * items.
 */
package com.valsadex.owner.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.BuildingMeter

class MeterListAdapter(datas: MutableList<BuildingMeter>) :
    BaseQuickAdapter<BuildingMeter, BaseViewHolder>(
        R.layout.recycle_meter_lists,
        datas
    ), LoadMoreModule {

    /**
     * Each flag is compared only with 0, so any nonzero value, not just 1, selects the second
     * icon.
     */
    override fun convert(helper: BaseViewHolder, item: BuildingMeter) {
        // online_status 0 selects the "off" icon set. A device_type outside 13–15 falls back to
        // the cold-water icon; for example, type 16 while offline shows ic_cool_woter_off.
        val imaId = if (item.online_status == 0) {
            when (item.device_type) {
                //冷水表
                13 -> R.mipmap.ic_cool_woter_off
                //热水表
                14 -> R.mipmap.ic_hot_woter_off
                //电表
                15 -> R.mipmap.ic_elect_off
                else -> R.mipmap.ic_cool_woter_off
            }
        }else {
            when (item.device_type) {
                //冷水表
                13 -> R.mipmap.ic_cool_woter_on
                //热水表
                14 -> R.mipmap.ic_hot_woter_on
                //电表
                15 -> R.mipmap.ic_elect_on
                else -> R.mipmap.ic_cool_woter_on
            }
        }


        val imgbind =if (item.bind_status == 0) {
            R.mipmap.ic_bind_off
        }else {
            R.mipmap.ic_bind_on
        }
        val imgopen =if (item.open_status == 0) {
            R.mipmap.ic_meter_id_off
        }else {
            R.mipmap.ic_meter_id_on
        }
        // The pairing here is the reverse of the other flags: lock_status 0 gives ic_unlock_on,
        // and any other value gives ic_lock_off.
        val imglock =if (item.lock_status == 0) {
            //0是关 1是开
            R.mipmap.ic_unlock_on
        }else {
            R.mipmap.ic_lock_off
        }

        helper.setImageResource(R.id.img_logo,imaId)
            .setImageResource(R.id.img_picture,imgbind)
            .setImageResource(R.id.img_meter_id,imgopen)
            .setImageResource(R.id.img_open_door_id,imglock)
            .setText(R.id.tv_picture_name,item.meter_name +"（${item.meter_id}）")
            .setText(R.id.tv_face_person_type,item.area_name +"（${item.area_id}）")
    }

}
