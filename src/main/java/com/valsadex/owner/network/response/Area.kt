/*
 * Immutable data holder pairing an area identifier with its display name.
 */
package com.valsadex.owner.network.response

data class Area(
    val area_id: String,
    val area_name: String
)
