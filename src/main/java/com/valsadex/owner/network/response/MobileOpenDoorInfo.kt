/*
 * One door entry in MobileOpenDoor, with a name and two identifier strings.
 */
package com.valsadex.owner.network.response

data class MobileOpenDoorInfo(
    val door_name: String,
    val uid: String,
    val uuid: String
)
