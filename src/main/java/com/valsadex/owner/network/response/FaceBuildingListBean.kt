/*
 * Pairs a building_id with its building_name as one data entry.
 */
package com.valsadex.owner.network.response

data class FaceBuildingListBean(
    val building_id: String,
    val building_name: String
)
