/*
 * Wraps a list of per-building summaries, each with an id, name, type, status and integer counts.
 */
package com.valsadex.owner.network.response

data class BuildingListBean(
    val building_list: List<BuildingListBean.Building_listBean>?
){
    data class Building_listBean(
        val building_id: String,
        val building_name: String,
        val building_type: Int,
        val apartment_all: Int,
        val let_amount: Int,
        val unit_amount: Int,
        val setting_amount: Int,
        val status: Int
    )
}
