/*
 * Holds one row of tenant detail data: a roommate flag, two positions, status, name, phone, and
 * start and end times.
 */
package com.valsadex.owner.network.response

/**
 * Every field is a nullable var with a default, so a no-argument instance is possible.
 */
data class TenantDetailListAdapterBean(
    var isroommate: Boolean? = true,
    var tenant_position: Int? = 0,
    var roommate_position: Int? = 0,
    var status: Int? = 0,
    var name: String? = "",
    var phone: String? = "",
    var start_time: String? = "",
    var end_time: String? = "",
)
