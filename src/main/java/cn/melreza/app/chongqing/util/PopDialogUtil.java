/*
 * Static helpers that build and show XPopup dialogs. They cover confirm dialogs with the library
 * layout or one of the app's layouts (standard, big, single-button), a confirm dialog that back
 * presses and outside taps cannot close, and an image viewer. Each call builds a new popup and
 * shows it at once, and no popup is kept for reuse.
 */
package cn.melreza.app.chongqing.util;

import android.content.Context;
import android.widget.ImageView;

import cn.melreza.app.chongqing.R;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;
import java.util.List;

public class PopDialogUtil {

    /**
     * 两个按钮弹窗（自定义文字）
     */

    public static void showCusConfirmDialog(Context context, String title, String msg, String cancel, String submit, OnConfirmListener onConfirmListener, OnCancelListener onCancelListener) {
        // Labels go to asConfirm in cancel-then-confirm order. The final false means the cancel
        // button is not hidden.
        new XPopup.Builder(context)
                .asConfirm(title, msg, cancel, submit, onConfirmListener, onCancelListener, false)
                .show();
    }

    /**
     * 两个按钮弹窗
     */

    public static void showConfirmDialog(Context context, String title, String msg, OnConfirmListener onConfirmListener) {
        // bindLayout replaces the default confirm view with the app's layout, which must contain
        // the view ids the confirm popup looks up.
        new XPopup.Builder(context)
                .asConfirm(title, msg, onConfirmListener)
                .bindLayout(R.layout.my_confim_popup)
                .show();
    }

    /**
     * 两个按钮弹窗
     */

    public static void showConfirmDialogBig(Context context, String title, String msg, OnConfirmListener onConfirmListener) {
        new XPopup.Builder(context)
                .asConfirm(title, msg, onConfirmListener)
                .bindLayout(R.layout.my_confim_popup_big)
                .show();
    }

    /**
     * 两个按钮弹窗（自定义文字）
     */

    public static void showConfirmCusDialog(Context context, String title, String msg, String submit, String cancel, OnConfirmListener onConfirmListener, OnCancelListener onCancelListener) {
        // The parameters take submit before cancel, the reverse of showCusConfirmDialog, but both
        // pass cancel first to asConfirm. Callers must follow each method's own parameter order.
        new XPopup.Builder(context)
                .asConfirm(title, msg, cancel, submit, onConfirmListener, onCancelListener, false)
                .bindLayout(R.layout.my_confim_popup)
                .show();
    }

    /**
     * 一个按钮弹窗
     */
    public static void showOnlySureDialog(Context context, String title, String msg, OnConfirmListener onConfirmListener) {
        // A null listener is replaced with an empty one, so asConfirm always receives a listener.
        if (onConfirmListener == null) {
            onConfirmListener = new OnConfirmListener() {
                @Override
                public void onConfirm() {

                }
            };
        }
        new XPopup.Builder(context)
                 .asConfirm(title, msg, onConfirmListener)
                .bindLayout(R.layout.my_only_confim_popup)
                .show();
    }

    /**
     * 查看大图
     */
    public static void showBigPhotos(Context mContext, int poistion, List<Object> list, ImageView imageView) {
        // imageView is the source view the viewer opens from, and poistion indexes into list.
        new XPopup.Builder(mContext)
                .asImageViewer(imageView,
                        poistion,
                        list,
                        new OnSrcViewUpdateListener() {
                            @Override
                            public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {

                            }
                        }, new PopImageLoader())
                .show();
    }

    public static class PopImageLoader implements XPopupImageLoader {
        @Override
        public void loadImage(int position, Object uri, ImageView imageView) {
        }
        @Override
        public File getImageFile(Context context, Object uri) {
            return null;
        }
    }

    /**
     * 两个按钮弹窗
     */

    public static void showConfirmDialogUnDissmiss(Context context, String title, String msg, OnConfirmListener onConfirmListener, OnCancelListener onCancelListener) {
        // Both dismiss flags are set before asConfirm, so the dialog can close only through its
        // buttons.
        new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asConfirm(title, msg, onConfirmListener, onCancelListener)
                .bindLayout(R.layout.my_confim_popup)
                .show();
    }
}
