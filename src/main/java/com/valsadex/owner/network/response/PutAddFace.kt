/*
 * Holds one face entry: apartment, image name, mobile, username and integer person type.
 */
package com.valsadex.owner.network.response

data class PutAddFace(
    val apartment_id: String,
    val image_name: String,
    val mobile: String,
    val person_type: Int,
    val username: String
)
