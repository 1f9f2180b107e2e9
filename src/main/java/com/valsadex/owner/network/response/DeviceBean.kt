/*
 * Holds an integer code and a message beside a data object nested two levels deep.
 */
package com.valsadex.owner.network.response

data class DeviceBean(
    val code: Int,
    val msg: String,
    val data: DataBean
) {
    data class DataBean(
        val updateinfo: UpdateinfoBean
    ) {
        /**
         * Reached as data.updateinfo; all five fields are non-null and immutable.
         */
        data class UpdateinfoBean(
            val updateStatus: Int,
            val lastVersion: String,
            val mustUpdate: Int,
            val appUrl: String,
            val updateInfo: String
        )
    }
}
