/*
 * Static helpers for the scanner: hex digests, the wlan0 hardware address, Base64 encoding of
 * cached text, a private SharedPreferences cache, and turning native result strings into maps.
 * None of them throws. On failure each helper prints the stack trace, where there is one, and
 * returns a fallback, mostly "".
 */
package com.cydevio.sdk.antivirus;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 摘要、编码、本地缓存和 native 结果解析
 */
public class CryptoHelper {

    /**
     * This preference file is separate from the one VirusDbStore uses.
     */
    private static final String CACHE_PREFS = "cydevio_cache";

    /**
     * 小写十六进制摘要
     * @param algorithm 摘要算法，空时用 MD5
     */
    public static String digest(byte[] data, String algorithm) {
        try {
            // A null or empty algorithm means MD5, and an unknown name is caught and gives "". An
            // MD5 result is 16 bytes, so 32 hex characters.
            MessageDigest md = MessageDigest.getInstance(TextUtils.isEmpty(algorithm) ? "MD5" : algorithm);
            return toHex(md.digest(data));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Masking with 0xff turns the signed byte into 0..255, so -1 prints as "ff".
     */
    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * wlan0 的硬件地址，如 "aa:bb:cc:dd:ee:ff"，取不到时为 ""
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Skips every interface except wlan0 and any without a readable hardware address;
                // the first wlan0 that has one is returned.
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // A colon goes before every byte but the first, giving six two-digit groups
                    // for a six-byte address.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Any failure while listing the interfaces ends in the empty string below.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 缓存数据的编码（Base64），与 decode 互逆
     */
    public static String encode(String s) {
        // NO_WRAP keeps the output on one line, and decode uses the same flag.
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String s) {
        try {
            // Malformed Base64 throws IllegalArgumentException, which is caught and gives "".
            return new String(Base64.decode(s, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void writeCache(Context context, String key, String value) {
        // apply writes to disk in the background, but readCache in this process sees the new value
        // right away.
        context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * @return 缓存值，没有时为 ""
     */
    public static String readCache(Context context, String key) {
        return context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * 把 native 返回的结果拆成 map：JSON 按键值拆分，其它按 "status@token" 解析（没有 '@' 时 status 为 "0"，
     * 整串是 token）；空结果的 status 为 "-1"
     * @param tokenKey "status@token" 格式中 token 存放的键
     */
    public static Map<String, String> parseResult(String resp, String tokenKey) {
        // Worked cases: "200@abc" gives status "200" and token "abc". "abc" gives status "0" and
        // token "abc", because indexOf is -1 and substring(0) is the whole string. "@abc" also
        // gives status "0", because at is 0.
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(resp)) {
            map.put("status", "-1");
            return map;
        }
        try {
            JSONObject json = new JSONObject(resp);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each top-level key is copied as text, with nested objects and arrays as their
                // JSON. A JSON reply without a status key leaves status absent.
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            // Text that is not a JSON object, including a JSON array, falls through to the
            // status@token form.
            int at = resp.indexOf('@');
            map.put("status", at > 0 ? resp.substring(0, at) : "0");
            map.put(tokenKey, resp.substring(at + 1));
        }
        return map;
    }
}
