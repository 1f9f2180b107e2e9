/*
 * Response model wrapping a list of apartments, each pairing a name with its id string.
 */
package com.valsadex.owner.network.response

data class apartmentNnameBean(
    val apartment_list: List<apartment_Name_listBean>
) {
    data class apartment_Name_listBean(
        val apartment_name: String,
        val apartment_id: String
    )
}
