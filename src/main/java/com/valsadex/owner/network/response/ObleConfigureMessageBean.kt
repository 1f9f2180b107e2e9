/*
 * Pairs an integer code with configuration content of any type, possibly null.
 */
package com.valsadex.owner.network.response

data class ObleConfigureMessageBean(
    var code: Int,
    var configureMessage: Any?
)
