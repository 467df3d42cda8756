/*
 * Encrypts and decrypts bytes with a caller-given transformation, key and IV, creating a fresh
 * Cipher for each call; the text variants wrap the bytes in Base64 without line breaks.
 */
package com.valmelor.global.gamesdk.proguard.cipher

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 对称加解密，transformation如 AES/CBC/PKCS5Padding，算法名取其第一段
 */
object CipherUtils {

    private fun cipher(mode: Int, key: ByteArray, transformation: String, iv: ByteArray): Cipher =
        Cipher.getInstance(transformation).apply {
            // The key spec takes only the algorithm part, so AES/CBC/PKCS5Padding gives AES; a
            // transformation without a slash is used whole.
            init(mode, SecretKeySpec(key, transformation.substringBefore('/')), IvParameterSpec(iv))
        }

    @JvmStatic
    fun encrypt(data: ByteArray, key: ByteArray, transformation: String, iv: ByteArray): ByteArray =
        cipher(Cipher.ENCRYPT_MODE, key, transformation, iv).doFinal(data)

    @JvmStatic
    fun decrypt(data: ByteArray, key: ByteArray, transformation: String, iv: ByteArray): ByteArray =
        cipher(Cipher.DECRYPT_MODE, key, transformation, iv).doFinal(data)

    @JvmStatic
    fun encryptToText(data: ByteArray, key: ByteArray, transformation: String, iv: ByteArray): String =
        Base64.encodeToString(encrypt(data, key, transformation, iv), Base64.NO_WRAP)

    /**
     * Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException before any
     * decryption.
     */
    @JvmStatic
    fun decryptText(text: String, key: ByteArray, transformation: String, iv: ByteArray): ByteArray =
        decrypt(Base64.decode(text, Base64.NO_WRAP), key, transformation, iv)
}
