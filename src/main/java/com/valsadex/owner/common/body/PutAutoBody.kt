package com.valsadex.owner.common.body

/**
 * 加密后的请求体：signature 为 SHA3-256 签名，ciphertext 为 RSA 密文，ciphertextsup 为未加密的剩余部分
 */
data class PutAutoBody(
    val signature: String,
    val ciphertext: String,
    val ciphertextsup: String
)
