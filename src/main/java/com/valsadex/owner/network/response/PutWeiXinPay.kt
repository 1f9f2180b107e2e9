/*
 * Groups four string values into one immutable data class with value equality.
 */
package com.valsadex.owner.network.response

data class PutWeiXinPay (
        val platform: String,
        val paytype: String,
        val add_month: String,
        val house_number: String
)
