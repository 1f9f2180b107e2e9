/*
 * Maps each digest choice to its MessageDigest algorithm name string.
 */
package com.valsadex.owner.utils.sha3

/**
 * 摘要算法参数
 */
enum class Parameters(val algorithm: String) {
    SHA3_256("SHA3-256")
}
