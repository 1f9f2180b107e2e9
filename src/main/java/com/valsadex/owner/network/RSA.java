/*
 * Static helpers for RSA public-key encryption and Base64. encrypt decodes the X.509 key, encrypts
 * the text's UTF-8 bytes with PKCS#1 v1.5 padding and returns Base64 without line breaks.
 */
package com.valsadex.owner.network;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密与Base64编码
 */
public class RSA {

    /**
     * 用 Base64 (X.509) 公钥加密 data，返回 Base64 密文
     */
    public static String encrypt(String data, String publicKeyBase64) throws Exception {
        byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.NO_WRAP);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 padding limits one doFinal to the key size in bytes minus 11, e.g. 245 bytes for
        // a 2048-bit key; longer input throws.
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * s 的 UTF-8 字节的 Base64 编码（不换行）
     */
    public static byte[] getEncodeBase64(String s) {
        // Returns the Base64 text as bytes rather than a String.
        return Base64.encode(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
