/*
 * Binds a plain list of strings to the room selection layout, one row per string. Each bind looks
 * up the row's CheckBox and sets a fresh check-change listener on it.
 */
package com.valsadex.owner.ui.adapter

import android.content.Context
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R

class RoomSelectAdapter (val contexts: Context, datas: MutableList<String>): BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_room_select, datas) {


    override fun convert(holder: BaseViewHolder, item: String) {
        val radio = holder.getView<CheckBox>(R.id.radio)

        radio.setOnCheckedChangeListener { _, _ ->

        }
    }

}
