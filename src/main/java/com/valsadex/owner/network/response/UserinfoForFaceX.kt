/*
 * Pairs a uid with a username, both read-only, non-nullable strings.
 */
package com.valsadex.owner.network.response

data class UserinfoForFaceX(
    val uid: String,
    val username: String
)
