/*
 * Response wrapping the list of MeterType code and name pairs.
 */
package com.valsadex.owner.network.response

data class MeterTypeBean(val meter_type_list: List<MeterType>)
