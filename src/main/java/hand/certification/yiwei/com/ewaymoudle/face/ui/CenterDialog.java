/*
 * Shows a title-less, non-cancelable dialog from a layout and routes taps on chosen child views to
 * one listener, closing the dialog first. The constructor wires every listened id to this class's
 * onClick.
 */
package hand.certification.yiwei.com.ewaymoudle.face.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import hand.certification.yiwei.com.ewaymoudle.R;

/**
 * 居中对话框：显示给定布局，点击 listenedItemIds 中的控件时关闭并回调 OnCenterItemClick。
 * 布局里 id 为 dialog_title 的 TextView 显示 title。
 */
public class CenterDialog extends Dialog implements View.OnClickListener {

    private OnCenterItemClickListener listener;

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(CenterDialog dialog, View view);
    }

    public CenterDialog(Context context, int layoutResId, int[] listenedItemIds, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
        // The back key and outside taps cannot close it; only a listened view does.
        setCancelable(false);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        for (int id : listenedItemIds) {
            // Every id must exist in the layout, as must dialog_title above.
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dismissed before the callback, and even when no listener is set.
        dismiss();
        if (listener != null) {
            listener.OnCenterItemClick(this, view);
        }
    }
}
