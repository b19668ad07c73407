package com.vector.update_app;

import java.io.File;
import java.util.Map;

/**
 * Stand-in for update_app's network hook, implemented by the app. Callbacks are expected on the
 * main thread; download progress is the fraction done, 0 to 1.
 */
public interface HttpManager {

    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onProgress(float progress, long totalSize);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }
}
