/*
 * Immutable data classes form a three-level tree: a building list, each building with its
 * apartment_list, and each apartment with a tenant_list of userid and name pairs.
 */
package com.valsadex.owner.network.response

data class PersonBean(
    val building_list: List<Building_listBean>
) {
    data class Building_listBean(
        val building_id: String,
        val building_name: String,
        val apartment_list: List<Unit_getBean>
    ) {
        /**
         * One apartment entry; its tenant_list holds the people attached to it.
         */
        data class Unit_getBean(
            val apartment_id: String,
            val apartment_name: String,
            val tenant_list: List<Apartment_listBean>
        ) {
            data class Apartment_listBean(
                val userid: String,
                val name: String
            )

        }
    }
}
