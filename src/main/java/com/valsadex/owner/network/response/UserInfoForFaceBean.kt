/*
 * Wraps a non-null list of UserinfoForFaceX entries, each pairing uid and username.
 */
package com.valsadex.owner.network.response

data class UserInfoForFaceBean(
    val userinfo_for_face: List<UserinfoForFaceX>
)
