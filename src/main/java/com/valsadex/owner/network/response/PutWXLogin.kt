/*
 * Carries a login payload that pairs an optional nested profile record with a required mobile
 * number and code, each modeled as a nested data class.
 */
package com.valsadex.owner.network.response

/**
 * Only wx_info may be null; mobile_info must always be present.
 */
data class PutWXLogin (val wx_info: Wx_infoBean?, val mobile_info: Mobile_infoBean) {
    data class Mobile_infoBean(val mobile: String,
                               val authcode: String)

    data class Wx_infoBean(
            val openid: String,
            val nickname: String,
            val sex: Int,
            val language: String,
            val city: String,
            val province: String,
            val country: String,
            val headimgurl: String,
            val privilege: List<Any>,
            val unionid: String
    )
}
