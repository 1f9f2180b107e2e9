/*
 * Response whose nullable data carries an access token and expiry string.
 */
package com.valsadex.owner.network.response

data class MonitorTokenBean(
    val data: DataBean?,
    val code: String,
    val msg: String
) {
    data class DataBean(
        val accessToken: String,
        val expireTime: String
    )
}
