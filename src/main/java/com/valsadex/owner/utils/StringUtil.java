/*
 * Converts hex strings to bytes, with each pair of hex digits giving one byte.
 */
package com.valsadex.owner.utils;

public class StringUtil {
    /**
     * 十六进制字符串转字节数组，如 "FFFFFFFFFFFF" -> 6 个 0xFF
     */
    public static byte[] hex2Bytes(String hex) {
        // An odd trailing digit is dropped.
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
