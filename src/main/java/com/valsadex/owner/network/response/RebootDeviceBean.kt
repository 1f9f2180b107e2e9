/*
 * Holds three string fields, option, tiem and uid, as one immutable data class.
 */
package com.valsadex.owner.network.response

data class RebootDeviceBean (
        val option: String,
        val tiem: String,
        val uid: String
)
