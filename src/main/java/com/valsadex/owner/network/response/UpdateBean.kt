/*
 * Models an update-check reply: a code and msg envelope around data, whose updateinfo gives the
 * latest version and app URL.
 */
package com.valsadex.owner.network.response

data class UpdateBean(val code: Int,
                      val msg: String,
                      val data: DataBean) {
    data class DataBean(val updateinfo: UpdateinfoBean) {
        data class UpdateinfoBean(
            val updateStatus: Int,
            val lastVersion: String,
            val mustUpdate: Int,
            val appUrl: String,
            val updateInfo: String
        )
    }
}
