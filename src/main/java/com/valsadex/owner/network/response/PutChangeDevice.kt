/*
 * Pairs a device_name with a BigInteger uid, so uid values beyond Long range fit.
 */
package com.valsadex.owner.network.response

import java.math.BigInteger

data class PutChangeDevice(
    val device_name: String,
    val uid: BigInteger
)
