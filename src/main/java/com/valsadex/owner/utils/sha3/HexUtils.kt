/*
 * Turns each byte into two lower-case hex digits; masking with 0xff keeps byte -1 as "ff".
 */
package com.valsadex.owner.utils.sha3

object HexUtils {
    /** 字节数组转小写十六进制字符串 */
    fun convertBytesToString(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) sb.append(String.format("%02x", b.toInt() and 0xff))
        return sb.toString()
    }
}
