/*
 * Reads a whole file into memory and returns its bytes as unwrapped Base64.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Base64 工具
 */
public class Base64Utils {

    /**
     * 图片文件 -> Base64（不换行），读取失败返回 null
     */
    public static String imageToBase64(String path) {
        // A missing or unreadable file throws an IOException, which is printed and yields null, so
        // callers must check for null.
        try (FileInputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Output is about 4/3 of the input: a 3000-byte file gives 4000 characters.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
