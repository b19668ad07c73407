/*
 * Returns a new bitmap rotated by angle degrees, sized to hold the whole rotated image and
 * smoothed by filtering.
 */
package hand.certification.yiwei.com.ewaymoudle;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class PicProcessUtils {

    /**
     * 把图片顺时针旋转 angle 度，返回新图
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
