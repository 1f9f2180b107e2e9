/*
 * Draws RoomFloorItem nodes as header rows with a check icon and a floor icon, both chosen from
 * isChick. Tapping the row expands or collapses its children. The check icon is registered as a
 * child-click target, and onChildClick handles it. Nothing here changes isChick, so both convert
 * and onChildClick only reflect its current value.
 */
package com.valsadex.owner.ui.adapter

import android.util.Log
import android.view.View

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R

class FloorProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 1002
    override val layoutId: Int
        get() = R.layout.adapter_room_top

    init {
        // Registering this id is what makes the adapter route taps on the check icon to
        // onChildClick instead of onClick.
        addChildClickViewIds(R.id.img_room_top_check)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) { //一级视图
        val entity = item as RoomFloorItem
        var resCheck = R.mipmap.xz
        var resTop = R.mipmap.louceng_ok
        // When isChick is true the icons stay xz and louceng_ok; when it is false they switch to
        // xzkb and louc.
        if (!entity.isChick) {
            resCheck = R.mipmap.xzkb
            resTop = R.mipmap.louc
        }
        // The check icon is made visible explicitly, because other providers that use
        // adapter_room_top set this view to GONE.
        helper.setText(R.id.tv_room_top_name, entity.floorName)
                .setImageResource(R.id.img_room_top_check, resCheck)
                .setImageResource(R.id.img_room_top, resTop)
                .setVisible(R.id.img_room_top_check, true)
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        Log.e("TAG", "onChildClick:" + view.id)
        // Uses the same icon choice as convert and writes it straight to the holder, with no full
        // rebind.
        if (view.id == R.id.img_room_top_check) {
            val item: RoomFloorItem = data as RoomFloorItem
            var resCheck = R.mipmap.xz
            var resTop = R.mipmap.louceng_ok
            if (!item.isChick) {
                resCheck = R.mipmap.xzkb
                resTop = R.mipmap.louc
            }
            helper.setImageResource(R.id.img_room_top_check, resCheck)
                    .setImageResource(R.id.img_room_top, resTop)
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        Log.e("TAG", "onClick:" + view.id)
        getAdapter()?.expandOrCollapse(position)
    }
}
