/*
 * Backs a building list on adapter_room_config rows with load-more support. convert binds no item
 * fields, so every row shows the layout exactly as inflated.
 */
package com.valsadex.owner.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.BuildingBean

/**
 *
 * 房屋配置适配器
 */
class RoomConfigAdapter(datas: MutableList<BuildingBean>) : BaseQuickAdapter<BuildingBean, BaseViewHolder>(
    R.layout.adapter_room_config,
    datas
),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: BuildingBean) {

    }


}
