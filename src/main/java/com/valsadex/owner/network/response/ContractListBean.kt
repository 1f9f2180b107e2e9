/*
 * Wraps a mutable list of contract entries, each keeping ids and dates as strings and type or
 * status values as integers.
 */
package com.valsadex.owner.network.response

/**
 *  合同数据包装类
 */
data class ContractListBean(val contract_list: MutableList<Contract_listBean>){

         /**
          * Only contract_image is a nullable var, so it can be reassigned or absent.
          */
         data  class Contract_listBean(
                 val user_id:               String,
                val   name:                String,
                val   contract_id:         String,
                var   contract_image:      MutableList<String>?,
                val   start_time:          String,
                val   end_time:            String,
                val   contract_type:       Int,
                val   sign_type:           Int,
                val   contract_status:     Int
        )
}
