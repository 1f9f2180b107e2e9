/*
 * Shows one row per building, titled with its building name, each holding a nested list of that
 * building's doors. Every bind builds a fresh OpenDoorItemAdapter over a copy of the door list. A
 * tap on a door is turned into this adapter's own item click, reported with the building-name view
 * and the door's position within that building.
 */
package com.valsadex.owner.ui.adapter.opendoor

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.MobileOpenDoor

public class OpenDoorAdapter(val contexts: Context, datas: MutableList<MobileOpenDoor>) :
    BaseQuickAdapter<MobileOpenDoor, BaseViewHolder>(R.layout.recycle_open_door_list, datas) {
    override fun convert(helper: BaseViewHolder, item: MobileOpenDoor) {
        val recyclerView = helper.getView<RecyclerView>(R.id.recycler_child)
        val protableAdapter =
            OpenDoorItemAdapter(item.mobile_open_door_info_list.toMutableList())
        //设置适配器
        recyclerView.adapter = protableAdapter
        // The inner list does not scroll on its own, so the outer list handles all scrolling.
        recyclerView.isNestedScrollingEnabled = false

        // 子项点击转发为本适配器的条目点击
        protableAdapter.setOnItemClickListener { _, _, position ->
            setOnItemClick(helper.getView<View>(R.id.tv_open_door_month), position)
        }
        helper.setText(R.id.tv_open_door_month, item.building_name)
    }

}
