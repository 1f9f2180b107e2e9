/*
 * Console program that runs the hashing and encryption helpers on a fixed JSON sample. It
 * Base64-encodes the sample, hashes the encoded bytes with Keccak using the SHA3_256 parameters,
 * and prints the hex digest. It then prints the encoded text, the RSA helper's Base64 output, a
 * prefix of the sample, and an RSA ciphertext of the encoded text under an inline public key. Any
 * exception is printed instead of rethrown.
 */
package com.valsadex.owner.utils

import com.valsadex.owner.network.RSA
import com.valsadex.owner.utils.sha3.HexUtils
import com.valsadex.owner.utils.sha3.Keccak
import com.valsadex.owner.utils.sha3.Parameters
import java.nio.charset.Charset
import java.util.Base64
import kotlin.jvm.JvmStatic

class test {
    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            try {
                val encoder = Base64.getEncoder()
                val s = "{\"name\":\"小明\",\"name_type\":1},"


                // toByteArray uses UTF-8, so the Chinese characters become multi-byte sequences
                // before Base64 encoding.
                val message = encoder.encode(s.toByteArray())


                val keccak = Keccak()

                // The digest covers the Base64 bytes, not the raw JSON.
                val hash: ByteArray = keccak.getHash(message, Parameters.SHA3_256)

                /*控制台输出*/
                var sign1 = "signture::  " + HexUtils.convertBytesToString(hash)
                println(sign1)


                // Base64 output is ASCII, so decoding it as UTF-8 gives back the encoded text
                // unchanged.
                var input = String(message, Charset.forName("UTF-8"))
                val result = "result::  $input"
                println(result)

                val result2 = "result2::  " + RSA.getEncodeBase64(s)
                println(result2)

                // Text longer than 99 characters is cut to its first 100, so at most 100
                // characters reach RSA.encrypt.
                if (input.length > 99) {
                    input.subSequence(100, input.length).toString()
                    input = input.subSequence(0, 100).toString()
                }
                sign1 = "message::  " + s.subSequence(0, 27).toString()
                println(sign1)


                val ciphertext = "ciphertext::  " + RSA.encrypt(
                    input,
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1yG11OmRBie71vWhOKDhN2CKDEZIXO7BFcZgT7DfltEcVEEy1FooQa4YLWVIM0cNpk9IaNqDNPGPwbhi6iRMuxc44Og0mqgyaDgprTVOn31ZB3Q+lnBBGMFRzlRw4uS/LwWanROCTYwzw7rC+Yf3CyMWqR4TAj9j1BIt9+rP5M042d5B8o6n+AzVuqIWOHplaMJ4Jcyvt8bEFwxTQklz6IFl7B8kknI7hyBeYbf3EzFyos02SDv2yJRegY+jMaYiyfsbge276t1uYxcqll9VBvEGcoAjSKgjhEpIKH3WumbT0dyp0SpYoM3xXFkkPqNAG5VlKxBxVHg5XPpX++zWpwIDAQAB"
                )
                println(ciphertext)
            } catch (e: Exception) {
                println(e)
            }
        }
    }
}
