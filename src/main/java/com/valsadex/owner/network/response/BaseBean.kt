/*
 * Generic wrapper carrying a typed payload with a status code and message, which default to -1 and
 * an empty string when not supplied.
 */
package com.valsadex.owner.network.response

open class BaseBean<T>(
    var data: T,
    var code: Int = -1,
    var msg: String = ""
)
