/*
 * Response wrapper pairing a numeric code and message with a Deviceinfo payload.
 */
package com.valsadex.owner.network.response

data class ConfigMessageBean(
        val code: Int,
        val deviceinfo: Deviceinfo,
        val msg: String)
