/*
 * Keeps the config and a single pending callback in static fields, so a new open call replaces any
 * waiting callback. init must run first, because start reads the context from the stored config.
 */
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Stand-in for GalleryFinal: camera, single pick and crop go through the system's camera, picker
 * and crop screens, started by {@link GalleryFinalActivity}, which hands the result to the
 * callback.
 */
public class GalleryFinal {

    static final int ACTION_CAMERA = 1;
    static final int ACTION_GALLERY = 2;
    static final int ACTION_CROP = 3;

    private static CoreConfig sCoreConfig;
    static OnHanlderResultCallback sCallback;

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
    }

    public static CoreConfig getCoreConfig() {
        return sCoreConfig;
    }

    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        start(ACTION_CAMERA, requestCode, null, false, callback);
    }

    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        start(ACTION_GALLERY, requestCode, null, false, callback);
    }

    public static void openCrop(int requestCode, FunctionConfig config, String path,
                                OnHanlderResultCallback callback) {
        start(ACTION_CROP, requestCode, path, config.isCropSquare(), callback);
    }

    private static void start(int action, int requestCode, String path, boolean square,
                              OnHanlderResultCallback callback) {
        sCallback = callback;
        Context context = sCoreConfig.getContext();
        Intent intent = new Intent(context, GalleryFinalActivity.class)
                .putExtra(GalleryFinalActivity.EXTRA_ACTION, action)
                .putExtra(GalleryFinalActivity.EXTRA_REQUEST_CODE, requestCode)
                .putExtra(GalleryFinalActivity.EXTRA_PATH, path)
                .putExtra(GalleryFinalActivity.EXTRA_SQUARE, square)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
