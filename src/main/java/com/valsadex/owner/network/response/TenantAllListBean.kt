/*
 * Holds a tenant list as plain immutable values: one wrapper list plus a nested row type per
 * tenant.
 */
package com.valsadex.owner.network.response

data class TenantAllListBean(
    val tenant_list: List<Tenant_listBean>
) {
    /**
     * Only end_time is nullable, and it defaults to an empty string when the argument is left out.
     */
    data class Tenant_listBean(
        val building_name: String,
        val apartment_id: String,
        val unit_name: String,
        val apartment_name: String,
        val userid: String,
        val start_time: String,
        val end_time: String? = "",
        val interval: String,
        val phone: String,
        val name: String,
        val status: Int
    )
}
