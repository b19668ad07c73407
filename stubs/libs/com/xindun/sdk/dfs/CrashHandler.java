package com.xindun.sdk.dfs;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the device-security SDK's crash handler (the crash service can't be had here): it
 * logs an uncaught exception and hands it on to the handler installed before it; nothing is sent.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler previous;
    private String appId;
    private String url;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appId, String url) {
        this.appId = appId;
        this.url = url;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复初始化时不要把自己链到自己
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e("CrashHandler", "crash in " + t.getName() + " (app " + appId + ", report url " + url + ")", e);
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
