/*
 * Holds a list of advantages, each with an id, a name and an integer status.
 */
package com.valsadex.owner.network.response

data class AdvantageListBean(
    val advantage_list: List<Advantage_listBean>
) {
    data class Advantage_listBean(
        var advantage_id: String,
        var advantage_name: String,
        var advantage_status: Int
    )
}
