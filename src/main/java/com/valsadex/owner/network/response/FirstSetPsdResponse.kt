/*
 * Carries a single token string, which stays empty unless it is set.
 */
package com.valsadex.owner.network.response

data class FirstSetPsdResponse(var token: String = "")
