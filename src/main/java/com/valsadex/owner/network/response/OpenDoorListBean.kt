/*
 * Wraps the list of MobileOpenDoor entries in one response object.
 */
package com.valsadex.owner.network.response

data class OpenDoorListBean(
    val mobile_open_door_list: List<MobileOpenDoor>
)
