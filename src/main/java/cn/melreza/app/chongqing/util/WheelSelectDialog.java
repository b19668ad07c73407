/*
 * Builds, styles and shows a dialog holding one non-cyclic wheel fed by the caller's adapter, and
 * reports the wheel's current index to the listener when confirm is tapped. Creation, click
 * wiring, window setup and showing all happen in this one call, and the dialog is returned so the
 * caller can dismiss it later.
 */
package cn.melreza.app.chongqing.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.listener.OnWheelSelectedListener;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;

/**
 * 滚轮选择
 */
public class WheelSelectDialog {

    public static Dialog showSelectWheelDialog(final Activity context,
                                               final ArrayWheelAdapter arrayWheelAdapter,
                                               final OnWheelSelectedListener listener){
        final Dialog dialog = new Dialog(context, R.style.custom_dialog2);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        View view = context.getLayoutInflater().inflate(R.layout.dialog_wheel, null);
        View tvCancel = view.findViewById(R.id.tv_cancel);
        View tvConfirm = view.findViewById(R.id.tv_confirm);
        WheelView wheelView = view.findViewById(R.id.wheel_view);
        wheelView.setCyclic(false);
        wheelView.setAdapter(arrayWheelAdapter);

        tvCancel.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        // Confirm dismisses first and then reports the index; with a null listener it only closes
        // the dialog, and cancel never reports anything.
        tvConfirm.setOnClickListener(v -> {
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
            if(listener != null) {
                listener.onItemSelectedListener(wheelView.getCurrentItem());
            }
        });


        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        // 获取对话框当前的参数值
        if (dialogWindow != null) {
            // Bottom gravity plus MATCH_PARENT width make the dialog span the screen's bottom
            // edge; all window styling is skipped when the dialog has no window.
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialog_anim);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(params);
        }

        // A finishing activity gets no show call, and the dialog is still returned unshown in that
        // case.
        if (!context.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }

        return dialog;
    }


}
