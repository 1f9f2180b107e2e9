/*
 * Pairs a house's id and name with its list of MeterInfo entries.
 */
package com.valsadex.owner.network.response

data class HouseMeter(val house_id:String,
                      val house_name:String,
                      val meter_info:List<MeterInfo>,)
