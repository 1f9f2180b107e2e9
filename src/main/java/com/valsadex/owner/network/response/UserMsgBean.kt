/*
 * Wraps a single nested UserinfoBean that holds user profile and identity-document fields as
 * read-only, non-nullable properties.
 */
package com.valsadex.owner.network.response

data class UserMsgBean(
    val userinfo: UserinfoBean
) {

    /**
     * No parameter has a default, so construction requires all eighteen values, with gender and
     * papers_type typed as Int and the rest as String.
     */
    data class UserinfoBean(
        val userid: String,
        val mobile: String,
        val login_type: String,
        val nick: String,
        val icon: String,
        val name: String,
        val gender: Int,
        val birthday: String,
        val nation: String,
        val papers_type: Int,
        val papers_number: String,
        val papers_ca: String,
        val papers_address: String,
        val papers_startdate: String,
        val papers_enddate: String,
        val papers_image_1: String,
        val my_uuid: String,
        val papers_image_2: String
    )
}
