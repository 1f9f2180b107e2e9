/*
 * Wraps a list of payee records, each with card, bank and notes fields.
 */
package com.valsadex.owner.network.response

data class PayeeInfoBeasn(
    val payee_info_list: List<Payee_info_listBean>
) {
    data class Payee_info_listBean(
        val uid: String,
        val info_type: Int,
        val info_id: String,
        val card_name: String,
        val bank_name: String,
        val bank_node: String,
        val notes: String,
        val qr_code_image_name:String?="",
        val qr_code_image_url:String?="",
    )
}
