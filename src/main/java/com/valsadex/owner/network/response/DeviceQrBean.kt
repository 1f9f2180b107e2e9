/*
 * Flat record of eight non-null fields, five String and three Int, with no nested types.
 */
package com.valsadex.owner.network.response

data class DeviceQrBean(
    val `option`: String,
    val status: Int,
    val roomName : String,
    val guestName : String,
    val guestNumber : Int,
    val content : String,
    val imageUrl : String,
    val device_status:Int
)
