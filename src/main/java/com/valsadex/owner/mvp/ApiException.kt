/*
 * Wraps a failure cause, optionally with an integer code, as an unchecked exception.
 */
package com.valsadex.owner.mvp

class ApiException : RuntimeException {

    private var code: Int? = null

    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }


    constructor(message: String) : super(Throwable(message))


}
