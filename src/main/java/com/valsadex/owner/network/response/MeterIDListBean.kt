/*
 * Response wrapping a read-only list of Area entries under area_list.
 */
package com.valsadex.owner.network.response

data class MeterIDListBean(val area_list: List<Area>)
