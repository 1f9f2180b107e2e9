/*
 * Untyped counterpart of BaseBean: the payload is a nullable Any, so callers must check and cast
 * it before use, while code and msg default to -1 and an empty string.
 */
package com.valsadex.owner.network.response

open class BaseMsgBean(
    var data: Any?,
    var code: Int = -1,
    var msg: String = ""
)
