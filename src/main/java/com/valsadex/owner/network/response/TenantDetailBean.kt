/*
 * Carries one tenant's details as immutable values, with no logic of its own.
 */
package com.valsadex.owner.network.response

/**
 * The fee and roommate lists reuse nested types from PutTenantBean and TenantDetailListBean, so
 * changing those types reshapes this one too.
 */
data class TenantDetailBean(
    val uid: String,
    val cycle_rent: Int,
    val deposit: Int,
    val end_time: String,
    val fee_list: List<PutTenantBean.AdvantageListBean>,
    val name: String,
    val papers_image1: String,
    val papers_image2: String,
    val papers_number: String,
    val person_type: Int,
    val phone: String,
    val remind_before: Int,
    val remind_status: Int,
    val rent: Int,
    val roommate_list: List<TenantDetailListBean.Tenant_listBean.Roommate_listBean>,
    val start_time: String,
    val wastage_water: String,
    val wastage_e: String,
    val status: Int
)
