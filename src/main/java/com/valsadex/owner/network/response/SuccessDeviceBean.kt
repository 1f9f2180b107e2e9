/*
 * Result response with a status code string and an optional message.
 */
package com.valsadex.owner.network.response

data class SuccessDeviceBean(
    var code: String,
    var msg: String?
)
