package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

/**
 * Stand-in for update_app's manager: asks the update URL through the app's HttpManager, lets the
 * callback parse the answer, and when there is an update shows a dialog whose confirm downloads
 * the APK into the app's files dir and opens it for installing.
 */
public class UpdateAppManager {

    private final Activity activity;
    private final HttpManager httpManager;
    private final String updateUrl;
    private final boolean post;
    private final int topPic;
    private final int themeColor;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        httpManager = builder.httpManager;
        updateUrl = builder.updateUrl;
        post = builder.post;
        topPic = builder.topPic;
        themeColor = builder.themeColor;
    }

    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        HttpManager.Callback result = new HttpManager.Callback() {
            @Override
            public void onResponse(String json) {
                UpdateAppBean bean = callback.parseJson(json);
                callback.onAfter();
                if (bean.isUpdate()) {
                    showDialog(bean);
                } else {
                    callback.noNewApp("没有新版本");
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp(error);
            }
        };
        if (post) {
            httpManager.asyncPost(updateUrl, new HashMap<>(), result);
        } else {
            httpManager.asyncGet(updateUrl, new HashMap<>(), result);
        }
    }

    private void showDialog(final UpdateAppBean bean) {
        // The stub shows a plain AlertDialog that uses topPic only as its icon, unlike update_app,
        // which shows its own update dialog with the picture across the top.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setIcon(topPic)
                .setTitle("是否升级到" + bean.getNewVersion() + "版本？")
                .setMessage(bean.getUpdateLog())
                .setCancelable(!bean.isConstraint())
                .setPositiveButton("立即升级", (dialog, which) -> download(bean));
        // 强制更新时不能取消
        if (!bean.isConstraint()) {
            builder.setNegativeButton("暂不升级", null);
        }
        AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(themeColor);
    }

    private void download(UpdateAppBean bean) {
        String url = bean.getApkFileUrl();
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        progress.setTitle("正在下载");
        progress.setCancelable(!bean.isConstraint());
        httpManager.download(url, activity.getFilesDir().getPath(), url.substring(url.lastIndexOf('/') + 1),
                new HttpManager.FileCallback() {
                    @Override
                    public void onBefore() {
                        progress.show();
                    }

                    @Override
                    public void onProgress(float fraction, long totalSize) {
                        progress.setProgress((int) (fraction * 100));
                    }

                    @Override
                    public void onError(String error) {
                        progress.dismiss();
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(File file) {
                        progress.dismiss();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    }
                });
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private boolean post;
        private int topPic;
        private int themeColor;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        /** 更新对话框的顶部图片 */
        public Builder setTopPic(int topPic) {
            this.topPic = topPic;
            return this;
        }

        /** 更新对话框确认按钮的颜色 */
        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
