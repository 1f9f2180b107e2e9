/*
 * Immutable data class holding card write fields, all kept as strings.
 */
package com.valsadex.owner.network.response

data class Card_Write_Bean(
    val block: String,
    val card_password: String,
    val cardid: String,
    val information: String,
    val key: String,
    val sector: String
)
