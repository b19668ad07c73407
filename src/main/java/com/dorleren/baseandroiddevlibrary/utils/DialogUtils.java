/*
 * Builds platform alert dialogs that report clicks through a caller-supplied listener interface.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 系统对话框
 */
public class DialogUtils {

    /**
     * 只有一个按钮（居中）的确认框，不能取消；点击按钮回调 onClickCenter
     */
    public static void showConfirmDialog(Context context, String title, String message, String buttonText,
                                         final MyDialogOnClickListener listener) {
        // setCancelable(false) blocks the back key and outside touches, so the neutral button is
        // the only way out. listener must be non-null, because it is called on that click.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNeutralButton(buttonText, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onClickCenter();
                })
                .show();
    }

    public interface MyDialogOnClickListener {
        void onClickCenter();

        void onClickLeft();

        void onClickRight();
    }
}
