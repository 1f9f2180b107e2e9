/*
 * Response body holding a list of BuildingMeter entries plus an integer count.
 */
package com.valsadex.owner.network.response

data class MeterWoterListBean(
    val meter_list: List<BuildingMeter>,
    val count: Int,
)
