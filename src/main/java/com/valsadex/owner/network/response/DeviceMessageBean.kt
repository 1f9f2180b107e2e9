/*
 * Holds a code and a message plus a nested SipinfoBean with two non-null strings.
 */
package com.valsadex.owner.network.response

data class DeviceMessageBean(
    val code: Int,
    val msg: String,
    val sipinfo: SipinfoBean
) {
    data class SipinfoBean(
        val sippasswd: String,
        val sipuserid: String
    )
}
