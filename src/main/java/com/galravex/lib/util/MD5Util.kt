/*
 * Builds key-sorted text of a parameter map and HmacSHA1 digests as hex.
 */
package com.galravex.lib.util

import java.util.TreeMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * 签名工具
 */
object MD5Util {
    /**
     * 按key排序后的"{a=1, b=2}"
     */
    @JvmStatic
    fun getParamsSerializeString(params: Map<String, Any?>): String = TreeMap(params).toString()

    /**
     * HmacSHA1，小写十六进制
     */
    @JvmStatic
    fun hmacSha1Encrypt(text: String, key: String): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA1"))
        // Each byte becomes two lowercase hex digits, so the 20-byte digest gives 40 characters.
        return mac.doFinal(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
