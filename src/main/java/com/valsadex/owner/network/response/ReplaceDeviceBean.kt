/*
 * Keeps uid as a BigInteger, so values beyond Long's range fit, alongside two strings.
 */
package com.valsadex.owner.network.response

import java.math.BigInteger

data class ReplaceDeviceBean(
        val uid: BigInteger,
        val deviceid_new: String,
        val uuid_New: String
)
