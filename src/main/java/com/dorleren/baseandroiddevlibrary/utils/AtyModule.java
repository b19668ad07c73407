/*
 * Shows a warning toast when the app stays in the background, by pairing onPause with a task run
 * 500 ms later and onResume with disabling the newest such task. Tasks are kept on a list; each
 * one runs on the Timer thread and posts its check to the UI thread.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于程序切换到后台时弹出提示
 */
public class AtyModule {

    private static AtyModule atyModule;

    private final List<AtyTimerTask> tasks = new ArrayList<>();

    private final Timer timer = new Timer();

    private AtyModule() {
    }

    public static AtyModule getInstance() {
        if (atyModule == null) {
            atyModule = new AtyModule();
        }
        return atyModule;
    }

    public void onPause(final Activity activity) {
        AtyTimerTask timerTask = new AtyTimerTask(activity);
        tasks.add(timerTask);
        // Example: pausing at 0 ms and resuming at 300 ms disables the task before it fires at 500
        // ms, so no toast appears.
        timer.schedule(timerTask, 500);
    }

    public void onResume() {
        if (tasks.size() > 0) {
            tasks.get(tasks.size() - 1).setCanRun(false);
            tasks.remove(tasks.size() - 1);
        }
    }

    /**
     * 进入后台0.5秒后提示
     */
    class AtyTimerTask extends TimerTask {

        private boolean canRun = true;
        /**
         * A soft reference lets the activity be collected; if it is, run does nothing.
         */
        private SoftReference<Activity> activitySoftReference;

        public AtyTimerTask(Activity activity) {
            this.activitySoftReference = new SoftReference<>(activity);
        }

        public void setCanRun(boolean canRun) {
            this.canRun = canRun;
        }

        @Override
        public void run() {
            Activity activity = activitySoftReference.get();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    if (canRun && !activity.isFinishing()) {
                        ToastUtils.showShortToast("重庆医保程序切换至后台运行，请注意运行环境是否安全！");
                        tasks.remove(this);
                    }
                });
            }
        }
    }
}
