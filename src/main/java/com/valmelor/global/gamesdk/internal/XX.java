/*
 * Encrypts and decrypts strings with AES and DES in CBC mode with PKCS5 padding, using keys and
 * IVs that native methods return once at class initialization. All four public methods hand the
 * bytes to CipherUtils with the matching key, transformation and IV, and convert between String
 * and bytes with the platform default charset.
 */
package com.valmelor.global.gamesdk.internal;

import android.util.Log;

import com.valmelor.global.gamesdk.proguard.cipher.CipherUtils;

@SuppressWarnings("all")
public class XX {

    private static final String TAG = "Encipher";
    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final String DES_TRANSFORMATION = "DES/CBC/PKCS5Padding";

    /**
     * 用于对数据进行AES加密的密钥
     */
    private static final byte[] aesKey;
    private static final byte[] aesIv;

    /**
     * 用于对数据进行DES加密的密钥
     */
    private static final byte[] desKey;
    private static final byte[] desIv;

    static {
        try {
            // Must load before the native getters below run, since the static fields are filled
            // from them later in this same initializer.
            System.loadLibrary("a7105");
        } catch (Exception e) {
            Log.e(TAG, "Load liba7105.so error.", e);
        }
        // Read once and shared by every call for the life of the process.
        aesKey = getAesCipherKey();
        aesIv = getAesCipherIv();
        desKey = getDesCipherKey();
        desIv = getDesCipherIv();
    }

    private static native byte[] getAesCipherKey();

    private static native byte[] getAesCipherIv();

    private static native byte[] getDesCipherKey();

    private static native byte[] getDesCipherIv();

    public static String decryptAes(String ciphertext) {
        byte[] decryptedData = CipherUtils.decryptText(ciphertext, aesKey, AES_TRANSFORMATION, aesIv);
        return new String(decryptedData);
    }

    public static String encryptAes(String data) {
        return CipherUtils.encryptToText(data.getBytes(), aesKey, AES_TRANSFORMATION, aesIv);
    }

    public static String decryptDes(String ciphertext) {
        byte[] decryptedData = CipherUtils.decrypt(ciphertext.getBytes(), desKey, DES_TRANSFORMATION, desIv);
        return new String(decryptedData);
    }

    public static String encryptDes(String data) {
        byte[] encryptedData = CipherUtils.encrypt(data.getBytes(), desKey, DES_TRANSFORMATION, desIv);
        return new String(encryptedData);
    }
}
