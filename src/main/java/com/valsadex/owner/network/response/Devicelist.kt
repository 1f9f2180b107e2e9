/*
 * Carries one device's record from a network response: identifiers, names, status codes, password
 * fields, and nested GeneralConfig and SmtConfig settings, all declared non-null.
 */
package com.valsadex.owner.network.response

/**
 * change_status is the only var, so it alone can change after construction; data-class equality
 * compares every property.
 */
data class Devicelist(
    val building_id: String,
    var change_status: Int,
    val create_time: String,
    val device_name: String,
    val device_type: Int,
    val deviceid: String,
    val general_config: GeneralConfig,
    val network_type: Int,
    val online_status: Int,
    val outline_time: String,
    val product_type: String,
    val read_card_password: String,
    val sip_passwd: String,
    val sip_userid: String,
    val sm4_password: String,
    val smt_config: SmtConfig,
    val status: Int,
    val uid: String,
    val uid_alias: String,
    val update_time: String,
    val uuid: String,
    val version: String,
    val village_name: String
)
