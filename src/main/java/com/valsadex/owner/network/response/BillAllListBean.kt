/*
 * Pairs a list of bill entries with a separate count field, which is stored as given rather than
 * derived from the list size.
 */
package com.valsadex.owner.network.response

data class BillAllListBean(
    val bill_info_info: List<BillInfoInfo>,
    val count: Int
)
