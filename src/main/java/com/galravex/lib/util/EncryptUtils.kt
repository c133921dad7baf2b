/*
 * Encrypts text with DES in ECB mode with PKCS5 padding, using the first 8 key bytes, and returns
 * Base64 without line breaks.
 */
package com.galravex.lib.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

/**
 * DES加密（key取前8字节），结果Base64
 */
object EncryptUtils {
    @JvmStatic
    fun encrypt(key: String, data: String): String {
        // DESKeySpec throws if the key has fewer than 8 bytes.
        val secretKey = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(key.toByteArray()))
        val cipher = Cipher.getInstance("DES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        return Base64.encodeToString(cipher.doFinal(data.toByteArray()), Base64.NO_WRAP)
    }
}
