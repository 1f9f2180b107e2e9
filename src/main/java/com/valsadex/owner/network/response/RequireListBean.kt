/*
 * Holds a list of requirement entries, each with id, name and integer status.
 */
package com.valsadex.owner.network.response

data class RequireListBean(val require_list:List<Require_listBean>){
    data class Require_listBean(var require_id:String,var require_name:String,var require_status:Int)
}
