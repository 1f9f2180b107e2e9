/*
 * Holds a unit list as plain strings in one mutable field.
 */
package com.valsadex.owner.network.response

data class UnitListBean(
    var unit_list: List<String>
)
