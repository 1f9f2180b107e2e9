package com.valsadex.owner.network.response

/**
 * Holds an open-door result as integer code, machine_online value and message text.
 */
data class OpenDoorResultBean(
    val code: Int,
    val machine_online: Int,
    val msg: String
)
