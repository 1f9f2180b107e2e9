/*
 * Holds one record in the network response package as immutable, non-null properties, with
 * GeneralConfig and SmtConfig nested as objects and timestamps kept as strings.
 */
package com.valsadex.owner.network.response

/**
 * Being a data class, equals, hashCode, toString and copy are generated from all 26 constructor
 * properties, so two records compare equal only when every field matches.
 */
data class Deviceinfo(
    val card_block: Int,
    val change_status: Int,
    val create_time: String,
    val device_name: String,
    val device_type: Int,
    val deviceid: String,
    val general_config: GeneralConfig,
    val location_id: String,
    val location_name: String,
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
    val village_name: String,
    val villageid: Int
)
