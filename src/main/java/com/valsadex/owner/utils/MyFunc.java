package com.valsadex.owner.utils;

/**
 * Hex text helpers for card keys.
 */
public class MyFunc {

    private MyFunc() {
    }

    /** "FFA0" gives {0xFF, 0xA0}; an odd length gets a leading 0. */
    public static byte[] HexToByteArr(String hex) {
        if (hex.length() % 2 == 1) {
            hex = "0" + hex;
        }
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }
}
