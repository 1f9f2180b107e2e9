/*
 * Response holding a single tenant QR URL, deserialised from JSON.
 */
package com.valsadex.owner.network.response

data class ShareImgBean(
    var tenant_qr_url: String
)
