/*
 * Holds ten integer values, two strings and one Double, all required because none has a default.
 */
package com.valsadex.owner.network.response

data class GeneralConfig(
    val check_mode: Int,
    val default_image: Int,
    val device_name: String,
    val house_name: Int,
    val language: String,
    val mask: Int,
    val pass: Int,
    val real_image: Int,
    val relay: Int,
    val t_alert: Double,
    val user_name: Int,
    val visitor: Int,
    val volume: Int
)
