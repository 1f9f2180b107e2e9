/*
 * Builds the credential strings sent with network requests. putSafeMessage packs the stored token
 * and user id, a nonce and a timestamp into JSON, then RSA-encrypts it with the embedded public
 * key. getAuthcodeSignature hashes a message's encoded bytes with SHA3-256, encrypts no more than
 * the first 100 characters of the encoding, and serializes the pieces as PutAutoBody JSON. Both
 * return an empty string when a step throws.
 */
package com.valsadex.owner.network

import android.util.Log

import com.google.gson.Gson
import com.valsadex.owner.common.body.PutAutoBody
import com.valsadex.owner.utils.SPreference
import com.valsadex.owner.utils.sha3.HexUtils
import com.valsadex.owner.utils.sha3.Keccak
import com.valsadex.owner.utils.sha3.Parameters

import java.nio.charset.Charset

import org.json.JSONObject

//装载身份令牌信息
object IdTokenMessage {

    fun putSafeMessage(): String {
        // These delegates read the saved values, and fall back to an empty string when nothing is
        // stored.
        var userid: String by SPreference("userid", "")
        var token: String by SPreference("token", "")
        val market = JSONObject()
        market.put("tokenkey", token)
        // A user id that is empty, holds a non-digit such as "12a", or overflows Long is sent as
        // "0".
        var lon = try {
            if (isNumeric(userid) && !userid.isNullOrEmpty()) {
                userid.toLong()
            } else 0L
        }catch (e:Exception){
            0L
        }
        market.put("userid", lon .toString())
        // Each call draws a fresh id from the shared IdWorker to serve as the nonce.
        market.put("noncestr",IdWorker.getFlowIdWorkerInstance().nextId().toString())
        var newTime = System.currentTimeMillis()/1000
        market.put("timestamp", newTime.toInt())


        var encrypted = ""
        try {
            encrypted = RSA.encrypt(market.toString(),
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1yG11OmRBie71vWhOKDhN2CKDEZIXO7BFcZgT7DfltEcVEEy1FooQa4YLWVIM0cNpk9IaNqDNPGPwbhi6iRMuxc44Og0mqgyaDgprTVOn31ZB3Q+lnBBGMFRzlRw4uS/LwWanROCTYwzw7rC+Yf3CyMWqR4TAj9j1BIt9+rP5M042d5B8o6n+AzVuqIWOHplaMJ4Jcyvt8bEFwxTQklz6IFl7B8kknI7hyBeYbf3EzFyos02SDv2yJRegY+jMaYiyfsbge276t1uYxcqll9VBvEGcoAjSKgjhEpIKH3WumbT0dyp0SpYoM3xXFkkPqNAG5VlKxBxVHg5XPpX++zWpwIDAQAB")
            return encrypted
        } catch (e: Exception) {
            Log.e("tag", e.toString())
        }
            return encrypted
    }
    fun getAuthcodeSignature(message: String): String {
        try {
            var authcode_s = RSA.getEncodeBase64(message)
            val authcode_ss = String(authcode_s!!, Charset.forName("UTF-8"))
            // The hash covers the full encoded bytes, not only the part that gets encrypted.
            var signture =
                HexUtils.convertBytesToString(
                    Keccak()
                        .getHash(authcode_s, Parameters.SHA3_256)
                )
            println("signture::  " + signture.toString())
            println("result::  " + authcode_ss)
            var signatureres = ""
            var authcode_sss = authcode_ss
            // With a 150-character encoding, the first 100 characters are encrypted and the other
            // 50 go unencrypted in ciphertextsup. With up to 99 characters, the whole encoding is
            // encrypted and ciphertextsup is empty.
            if (authcode_ss.length > 99) {
                signatureres = authcode_ss.subSequence(100, authcode_ss.length).toString()
                authcode_sss = authcode_ss.subSequence(0, 100).toString()
            }
            var ciphertext = RSA.encrypt(authcode_sss,
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1yG11OmRBie71vWhOKDhN2CKDEZIXO7BFcZgT7DfltEcVEEy1FooQa4YLWVIM0cNpk9IaNqDNPGPwbhi6iRMuxc44Og0mqgyaDgprTVOn31ZB3Q+lnBBGMFRzlRw4uS/LwWanROCTYwzw7rC+Yf3CyMWqR4TAj9j1BIt9+rP5M042d5B8o6n+AzVuqIWOHplaMJ4Jcyvt8bEFwxTQklz6IFl7B8kknI7hyBeYbf3EzFyos02SDv2yJRegY+jMaYiyfsbge276t1uYxcqll9VBvEGcoAjSKgjhEpIKH3WumbT0dyp0SpYoM3xXFkkPqNAG5VlKxBxVHg5XPpX++zWpwIDAQAB")

            println("ciphertext::  " + ciphertext)
            var gson = Gson()
            return gson.toJson(PutAutoBody(signature = signture,ciphertext = ciphertext,ciphertextsup = signatureres))
        }catch (e:java.lang.Exception){
            println(e)
            Log.e("IdTokenMessage", "getAuthcodeSignature错误::${e.toString()}")
        }
        return ""
    }

    /**
     * Returns true only if every character is an ASCII digit. An empty string also passes, so
     * callers must check for empty themselves.
     */
    fun isNumeric(str : String) : Boolean{
        for(element in str){
            if(element!='0'&&element!='1'&&element!='2'&&element!='3'&&element!='4'&&
                element!='5'&&element!='6'&&element!='7'&&element!='8'&&element!='9'){
                return false
        }  }
        return true
    }
}
