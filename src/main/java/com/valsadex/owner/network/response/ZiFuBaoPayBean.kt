/*
 * Response model with a status code, message, and the alipay field as one string.
 */
package com.valsadex.owner.network.response

data class ZiFuBaoPayBean(val alipay: String, val code: Int, val msg: String)
