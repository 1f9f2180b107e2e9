/*
 * Models the apartment-letting list response, read from JSON by Gson. The outer class wraps an
 * array of entries, and each entry carries one apartment's letting and listing details. Nested
 * allocation, advantage and requirement lists reuse element types from their own response beans.
 */
package com.valsadex.owner.network.response

import com.google.gson.annotations.SerializedName

/**
 * Gson fills the let_list property from the JSON key of the same name.
 */
data class LetListBean(val let_list: List<Let_listBean>){
    data class Let_listBean(
            val building_name: String,
            val unit_name: String,
            val apartment_id: String,
            val apartment_name:String,
            val let_status: Int,
            val setting_status:Int,
            val amount_tenant: Int,
            val rent: Int,
            val layout: String,
            val floor: Int,
            val deposit: Int,
            val area: Int,
            val parlors: Int,
            val rooms: Int,
            val toilets: Int,
            val cycle_rent: Int,
            val cycle_deposit: Int,
            var apartment_image:List<String>,
            val publish:Int,
            val let_type:Int,
            val contacts:String,
            val phone:String,
            val earliest_date:String,
            val contacts_gender:Int,
            val facing:Int,
            val allocation_empty:Int,
            @SerializedName("AllocationList") val allocationList:List<AllocationListBean.Allocation_listBean>,
            @SerializedName("AdvantageList") val advantageList:List<AdvantageListBean.Advantage_listBean>,
            val require_empty: Int,
            @SerializedName("RequireList") val requireList:List<RequireListBean.Require_listBean>)}
