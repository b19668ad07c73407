/*
 * Shows a short toast centred on screen using the application context; unlike ToastUtils, it
 * ignores the show switch and does not switch threads.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.dorleren.baseandroiddevlibrary.BaseAppliciation;

/**
 * 屏幕居中显示的 Toast
 */
public class CenterToastUtil {

    public static void showShortToast(String msg) {
        Toast toast = Toast.makeText(BaseAppliciation.getAppliciationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
