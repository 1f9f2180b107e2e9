/*
 * Response model filled from a pay call: a status code and message, plus an order id and a nested
 * set of signed payment parameters.
 */
package com.valsadex.owner.network.response

import com.google.gson.annotations.SerializedName

data class WeiXinPayBean(val code: Int, val data: DataBean, val msg: String) {
    data class DataBean(val orderid: String, val payjsondata: PayjsondataBean) {
        /**
         * The JSON key package is mapped to pck through SerializedName, because package is a
         * Kotlin keyword.
         */
        data class PayjsondataBean(
            val appid: String,
            val noncestr: String,
            @SerializedName("package") val pck: String,
            val partnerid: String,
            val prepayid: String,
            val sign: String,
            val timestamp: String
        )
    }
}
