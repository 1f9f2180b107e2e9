/*
 * Wraps a list of facility entries, each holding an id, a name and an integer status.
 */
package com.valsadex.owner.network.response

data class FacilityListBean(val facility_list : List<Facility_listBean>) {

    /**
     * The defaults of empty strings and zero let an entry be built with no arguments.
     */
    data class Facility_listBean(var facility_id : String = "",
                                 var facility_name : String = "",
                                 var facility_status : Int = 0
    )

}
