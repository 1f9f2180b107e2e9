/*
 * Carries the same code, Deviceinfo and msg fields as ConfigMessageBean.
 */
package com.valsadex.owner.network.response

data class DeciveConfigMsgBean(
        val code: Int,
        val deviceinfo: Deviceinfo,
        val msg: String
)
