package cn.melreza.app.chongqing.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Base64 图片解码
 */
public class Base64Utils {

    /**
     * Decodes a Base64 image, dropping a "data:image/...;base64," prefix when there is one.
     */
    public static Bitmap base64ToBitmapSplit(String base64) {
        // Keeps everything after the first comma, e.g. "data:image/png;base64,XXXX" gives "XXXX".
        // Input with no comma is decoded whole.
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // Returns null when the bytes are not an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
