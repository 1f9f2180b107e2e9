/*
 * Minimal data holder pairing an apartment_id with a userid; both are required non-null strings.
 */
package com.valsadex.owner.network.response

data class PutTenantLive(
    val apartment_id: String,
    val userid: String
)
