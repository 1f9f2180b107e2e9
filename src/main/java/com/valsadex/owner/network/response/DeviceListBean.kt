/*
 * Pairs an integer count with a non-null list of Devicelist entries.
 */
package com.valsadex.owner.network.response

data class DeviceListBean(
    val count: Int,
    val devicelist: List<Devicelist>
)
