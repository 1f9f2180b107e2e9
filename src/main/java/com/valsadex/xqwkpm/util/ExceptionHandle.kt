/*
 * Logs a throwable and turns it into a user-facing message chosen by its type. It also leaves a
 * matching code in the shared errorCode for the caller to read afterwards. errorCode starts at
 * SUCCESS and is only overwritten by the next handled error.
 */
package com.valsadex.xqwkpm.util

import android.util.Log
import com.google.gson.JsonParseException
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

/**
 * 异常处理: handleException 返回提示文字，并把错误码记在 errorCode 里
 */
object ExceptionHandle {
    const val SUCCESS = 0
    const val UNKNOWN_ERROR = 1002
    const val SERVER_ERROR = 1001
    const val NETWORK_ERROR = 1003

    var errorCode = SUCCESS

    fun handleException(e: Throwable): String {
        Log.e("ExceptionHandle", e.toString())
        val errorMsg: String
        when (e) {
            is HttpException -> {
                // For HTTP failures errorCode is the status itself, not one of the constants
                // above.
                errorCode = e.code()
                errorMsg = when (e.code()) {
                    401 -> "登录过时，请重新登录"
                    403 -> "没有访问权限"
                    404 -> "请求的地址不存在"
                    // This branch is listed before the 5xx range, so 504 reads as a timeout while
                    // 502 gets the server-error text.
                    408, 504 -> "网络连接超时"
                    in 500..599 -> "服务器错误，请稍后重试"
                    else -> "网络错误(${e.code()})"
                }
            }
            is SocketTimeoutException -> {
                errorCode = NETWORK_ERROR
                errorMsg = "网络连接超时"
            }
            is ConnectException, is UnknownHostException -> {
                errorCode = NETWORK_ERROR
                errorMsg = "网络连接异常"
            }
            is JsonParseException, is JSONException, is ParseException -> {
                errorCode = SERVER_ERROR
                errorMsg = "数据解析异常"
            }
            else -> {
                errorCode = UNKNOWN_ERROR
                errorMsg = "未知错误，请稍后重试"
            }
        }
        return errorMsg
    }
}
