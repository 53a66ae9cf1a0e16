/*
 * decrypt builds a fresh Cipher on each call, so calls share no state across threads. Every
 * failure, from a wrong key length to bad padding or invalid Base64, is reported through
 * ErrorReporter and turns into null.
 */
package com.dorlelor.adsdk.util;

import android.util.Base64;

import com.dorlelor.adsdk.report.ErrorReporter;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB mode, PKCS5 padding) as the SDK's server protocol uses it.
 */
public class AesUtil {

    /**
     * Decrypts Base64 (DEFAULT flags) cipher text with the key's UTF-8 bytes (16, 24 or 32 of
     * them) and returns the UTF-8 plain text, or null after reporting the failure.
     */
    public static String decrypt(String base64CipherText, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // A key whose UTF-8 bytes are not 16, 24 or 32 long makes init throw, and a null key
            // throws NullPointerException; the catch below takes both.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(base64CipherText, Base64.DEFAULT));
            return new String(plain, "UTF-8");
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
            return null;
        }
    }
}
