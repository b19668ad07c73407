/*
 * Hashes and encrypts strings with the Java crypto providers and returns text: lowercase hex for
 * SHA-256 and unwrapped Base64 for AES with a fixed key.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码摘要与加密
 */
public class SecurityUtil {

    private static final String AES_KEY = "YOUR_AES_KEY_16B";

    /**
     * SHA-256，小写十六进制
     */
    public static String sha256Encode(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff removes the sign of Java's byte, so -1 prints as ff; 32 digest bytes
                // give 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * AES/ECB/PKCS5Padding，结果 Base64（不换行）
     */
    public static String encryptAES(String s) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key is the UTF-8 bytes of AES_KEY and must be 16, 24 or 32 bytes long; any other
            // length fails init and surfaces as IllegalStateException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(s.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
