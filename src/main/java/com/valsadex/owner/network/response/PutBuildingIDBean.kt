/*
 * Carries one building_id, which defaults to empty and may also be null.
 */
package com.valsadex.owner.network.response

data class PutBuildingIDBean (
    var building_id: String? = ""
)
