/*
 * Compares the SHA-1 fingerprint of the first signing certificate of this installed app with
 * RELEASE_SHA1. check returns false when the fingerprint cannot be read or when it differs.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名校验：当前安装包签名证书的 SHA-1 指纹须与发布签名一致，未签名或签名不同即视为被篡改
 */
public class SignCheck {

    /**
     * 发布签名证书的 SHA-1 指纹（AA:BB:... 大写）
     */
    private static final String RELEASE_SHA1 = "YOUR_RELEASE_SHA1";

    private final Context context;

    public SignCheck(Context context) {
        this.context = context;
    }

    public boolean check() {
        String sha1 = getCertificateSHA1();
        return sha1 != null && sha1.equals(RELEASE_SHA1);
    }

    /**
     * GET_SIGNATURES and PackageInfo.signatures are deprecated, hence the suppression; only
     * signatures[0] is hashed.
     */
    @SuppressWarnings("deprecation")
    private String getCertificateSHA1() {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Colons go between bytes, not before the first one: 20 digest bytes give 40 hex
                // digits plus 19 colons, 59 characters.
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // %02X keeps leading zeros and uses uppercase, so byte 10 prints as 0A, matching
                // the AA:BB form.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
