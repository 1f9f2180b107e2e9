/*
 * Holds a nested, immutable-by-default model: meter values and times at the top, one entry per
 * tenant with lease, reminder and identity-paper fields, and each tenant's roommates beneath that.
 */
package com.valsadex.owner.network.response

data class TenantDetailListBean(
        val electric_value: Double,
        val tenant_list: List<Tenant_listBean>,
        val water_value: Double,
        val electric_time: String,
        val water_time: String
) {
    /**
     * Only fee_list is a var MutableList, so it can be replaced or edited in place; copy() shares
     * the same list, so edits show in both copies.
     */
    data class Tenant_listBean(
            val uid: String,
            val userid: String,
            val person_type: Int,
            val status: Int,
            val phone: String,
            val name: String,
            val papers_number: String,
            val papers_image_1: String,
            val papers_image_2: String,
            val start_time: String,
            val end_time: String,
            val rent: Int,
            val deposit: Int,
            val remind_status: Int,
            val remind_before: Int,
            val cycle_rent: Int,
            val wastage_e: Double,
            val wastage_water: Double,
            val roommate_list: List<Roommate_listBean>,
            var fee_list: MutableList<PutTenantBean.AdvantageListBean>
    ) {
        /**
         * Holds contact and paper fields only, with no lease or fee terms.
         */
        data class Roommate_listBean(
                val user_id: String,
                val phone: String,
                val name: String,
                val papers_number: String,
                val papers_image1: String,
                val papers_image2: String
        )
    }

}
