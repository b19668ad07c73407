/*
 * Keeps the application-wide Context in a static field set in onCreate and hands it to static
 * callers through getAppliciationContext.
 */
package com.dorleren.baseandroiddevlibrary;

import android.app.Application;
import android.content.Context;

/**
 * 基础 Application：保存全局 Context，供库内工具类和请求类使用。
 */
public class BaseAppliciation extends Application {

    private static Context mAppliciationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context outlives any activity, so keeping it in a static field does not
        // hold on to a screen.
        mAppliciationContext = getApplicationContext();
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getAppliciationContext() {
        return mAppliciationContext;
    }
}
