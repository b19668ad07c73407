package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush push SDK's entry point (the push service can't be had here): it records
 * that push was started and logs it; no network.
 */
public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static boolean debugMode;
    private static boolean inited;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Only the first call starts push; later calls are ignored.
     */
    public static synchronized void init(Context context) {
        if (inited) {
            return;
        }
        inited = true;
        Log.i(TAG, "push started for " + context.getPackageName() + (debugMode ? " (debug)" : ""));
    }
}
