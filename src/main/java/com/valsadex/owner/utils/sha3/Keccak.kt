/*
 * Hashes bytes with the java.security MessageDigest algorithm named by a Parameters constant.
 */
package com.valsadex.owner.utils.sha3

import java.security.MessageDigest

/**
 * SHA-3 摘要
 */
class Keccak {
    fun getHash(message: ByteArray, parameters: Parameters): ByteArray =
        MessageDigest.getInstance(parameters.algorithm).digest(message)
}
