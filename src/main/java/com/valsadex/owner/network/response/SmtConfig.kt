/*
 * Configuration response of integer settings, except reco_distance and standard_value, which
 * arrive as strings.
 */
package com.valsadex.owner.network.response

data class SmtConfig(
    val detection: Int,
    val display_name: Int,
    val display_room: Int,
    val image_show: Int,
    val mask: Int,
    val reco_distance: String,
    val relay_delay: Int,
    val standard_value: String,
    val visitor_config: Int
)
