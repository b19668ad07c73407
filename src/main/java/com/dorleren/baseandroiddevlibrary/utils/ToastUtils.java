/*
 * Static toast helper: init stores the application context and an on/off switch that every show
 * call checks first.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 全局 Toast，需在 Application 中 init
 */
public class ToastUtils {

    private static Context mContext;
    /**
     * False until init, so String toasts shown before init are silently dropped.
     */
    private static boolean isShow;

    /**
     * @param show false 时不弹出任何 Toast
     */
    public static void init(Context context, boolean show) {
        // The application context is kept so that the static field never holds an Activity.
        mContext = context.getApplicationContext();
        isShow = show;
    }

    public static void showShortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(int resId) {
        // Reads mContext directly, so this overload needs init to have run first.
        show(mContext.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    /**
     * 可在任意线程调用（如网页 JS 桥的线程）：不在主线程时转到主线程弹出
     */
    private static void show(String msg, int duration) {
        if (!isShow) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(mContext, msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext, msg, duration).show());
        }
    }
}
