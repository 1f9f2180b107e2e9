/*
 * Models a response as a code, a message and a list of nested records, where each record describes
 * one stored file by its times, device and file identifiers, size, flags, cover picture and
 * download path.
 */
package com.valsadex.owner.network.response

data class MonitorDevicePicBean(
    val code: String,
    val msg: String,
    val data: List<DataBean>
) {
    /**
     * Every field is a non-null String, so times, sizes and flags stay as text here and any
     * numeric use needs conversion.
     */
    data class DataBean(
        val recType: String,
        val startTime: String,
        val endTime: String,
        val deviceSerial: String,
        val cameraNo: String,
        val localType: String,
        val channelType: String,
        val id: String,
        val fileId: String,
        val ownerId: String,
        val fileType: String,
        val fileName: String,
        val cloudType: String,
        val fileIndex: String,
        val fileSize: String,
        val locked: String,
        val createTime: String,
        val crypt: String,
        val keyChecksum: String,
        val videoLong: String,
        val coverPic: String,
        val downloadPath: String,
        val type: String
    )
}
