package com.valsadex.owner.network.response

/**
 * Only apartment_list has a default and may be null; since it comes first, the default works only
 * with named arguments.
 */
data class PutAllChangeRoomBean(
    var apartment_list: MutableList<String>? = mutableListOf(),
    /**
     * operator_id : xxx
     * parlors : int
     * rooms : int
     * area : int
     * toilets : int
     * apartment_image : string
     * apartment_list :
     *  [
     *   "xxx1",
     *   "xxx2",
     *   ...
     *  ]
     * allocation_list :
     *  [
     *   AllocationListBean.Allocation_listBean,
     *   ...
     *  ]
     */
    var operator_id: String,
    var parlors: Int,
    var rooms: Int,
    var toilets: Int,
    var area: Int,
    var apartment_image: String,
    var allocation_list: MutableList<AllocationListBean.Allocation_listBean>
)
