/*
 * Response holding a mutable list of AreaInfo entries beside a count.
 */
package com.valsadex.owner.network.response

data class MeterIDAllListBean(
    val area_info_list: MutableList<AreaInfo>,
    val count: Int
)
