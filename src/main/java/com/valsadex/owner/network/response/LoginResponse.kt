/*
 * Holds the token and user id returned when logging in.
 */
package com.valsadex.owner.network.response

data class LoginResponse(var token: String = "",var userid: String = "")
