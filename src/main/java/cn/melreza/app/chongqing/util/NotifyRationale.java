/*
 * A permission rationale that asks, in a two-button dialog, whether to turn on notifications.
 * Confirming resumes the pending permission request, and the other button cancels it.
 */
package cn.melreza.app.chongqing.util;

import android.content.Context;

import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

public class NotifyRationale implements Rationale<Void> {

        @Override
        public void showRationale(Context context, Void data, final RequestExecutor executor) {
            // Per showCusConfirmDialog's order, the fourth argument is the cancel label and the
            // fifth the confirm label.
            PopDialogUtil.showCusConfirmDialog(context, "提示", "开启通知", "下次再说", "去开启", new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    executor.execute();
                }
            }, new OnCancelListener() {
                @Override
                public void onCancel() {
                    executor.cancel();

                }
            });
        }
    }
