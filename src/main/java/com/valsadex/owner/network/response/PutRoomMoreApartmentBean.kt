/*
 * Mutable data holder that pairs operator, building and unit identifiers with nested string lists
 * and an integer amount.
 */
package com.valsadex.owner.network.response

data class PutRoomMoreApartmentBean(
    var operator_id: String,
    var building_id: String,
    var unit_name: String,
    var apartment_list: List<List<String>>,
    var amount: Int,
)
