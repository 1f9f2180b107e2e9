package com.valsadex.owner

import com.google.gson.JsonParser
import com.valsadex.owner.network.IdTokenMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import java.security.MessageDigest
import java.util.Base64

/** The signing sample: the body the beta server receives. */
class CryptoTest {
    @Test
    fun longBodySplitsIntoCiphertextAndPlainRest() {
        val json = "{\"mobile\":\"13800000000\",\"password\":\"123456\",\"noncestr\":\"1234567890123456789\",\"name\":\"小明\"}"
        val b64 = Base64.getEncoder().encodeToString(json.toByteArray())
        val body = JsonParser().parse(IdTokenMessage.getAuthcodeSignature(json)).asJsonObject

        val sha3 = MessageDigest.getInstance("SHA3-256").digest(b64.toByteArray())
        assertEquals(sha3.joinToString("") { "%02x".format(it) }, body["signature"].asString)
        assertEquals(b64.substring(100), body["ciphertextsup"].asString)
        // RSA-2048 with PKCS#1 padding: one 256-byte block for the first 100 characters
        assertEquals(256, Base64.getDecoder().decode(body["ciphertext"].asString).size)
    }
}
