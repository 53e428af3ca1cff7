/*
 * Hashing and encryption helpers. md5 returns a lowercase 32-character hex digest of the UTF-8
 * text. aesEncrypt encrypts UTF-8 text with AES/ECB/PKCS5Padding under encryptKey and returns
 * Base64 without line breaks. Both wrap any checked failure in a RuntimeException.
 */
package com.talvetor.general.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Security {
    /**
     * 接口的加密密钥（16位），换成医院给的密钥
     */
    public static String encryptKey = "YOUR_ENCRYPTKEY_";

    /**
     * 32位小写md5
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps a negative byte into 0 to 255; for example, byte -1
                // prints as ff rather than as a sign-extended ffffffff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * AES/ECB/PKCS5Padding 加密，返回Base64
     */
    public static String aesEncrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptKey.getBytes("utf-8"), "AES"));
            // NO_WRAP keeps the Base64 output on one line with no newline characters.
            return Base64.encodeToString(cipher.doFinal(text.getBytes("utf-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
