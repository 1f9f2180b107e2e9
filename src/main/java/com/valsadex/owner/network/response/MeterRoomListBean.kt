/*
 * Pairs a count with the list of HouseMeter entries of a response.
 */
package com.valsadex.owner.network.response

data class MeterRoomListBean(val count: Int,val house_meter_list: List<HouseMeter>)
