/*
 * Subclasses supply the two outcome callbacks and a request code. getPermissionGroups moves itself
 * to the main thread, finds the permissions still missing and may show a rationale dialog; request
 * then sends the missing ones to the system. The answer comes back through the attached
 * ResultFragment or through the host activity, and both routes end in onRequestPermissionsResult.
 * The latest call's full list and the subset actually requested are kept in fields, so one
 * instance handles one request at a time: a new call before the answer replaces what that answer
 * is compared against.
 */
package cn.melreza.app.commonlib.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请：已全部授权时立即回调 onGetAllPermissionSuc；否则（需要时先弹说明）按 getRequestCode()
 * 申请缺少的权限，结果回调 onGetAllPermissionSuc 或 onPermissDenied。
 * FragmentActivity 上由一个无界面的 Fragment 接收申请结果；其它 Activity 需在自己的
 * onRequestPermissionsResult 里转给 {@link #onRequestPermissionsResult(int, String[], int[])}。
 */
public abstract class PermissionManager {

    /**
     * Each request adds a new headless fragment under this tag; it removes itself once it has
     * handled one answer.
     */
    private static final String FRAGMENT_TAG = "PermissionManager";

    /**
     * The whole list from the latest call; the success callback gets this even when only some of
     * it had to be requested.
     */
    private List<String> mPermissions;
    /**
     * Only the permissions that were missing; treated as all denied when the system returns an
     * empty result.
     */
    private List<String> mRequested;

    /**
     * @param rationale 系统认为需要解释时先弹出的说明
     */
    public void getPermissionGroups(Activity activity, String rationale, String... permissions) {
        // 可在任意线程调用（如网页 JS 桥的线程）：申请与回调都在主线程
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The call returns at once and runs again on the UI thread, so the callbacks never run
            // on the calling thread.
            activity.runOnUiThread(() -> getPermissionGroups(activity, rationale, permissions));
            return;
        }
        mPermissions = Arrays.asList(permissions);
        List<String> missing = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // One missing permission that wants a rationale is enough to show the dialog for
                // the whole group.
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty()) {
            // Nothing to ask: success is reported right away, and mRequested keeps its previous
            // value.
            onGetAllPermissionSuc(mPermissions);
            return;
        }
        mRequested = missing;
        // An empty rationale skips the dialog even when the system suggests one.
        if (showRationale && !TextUtils.isEmpty(rationale)) {
            // The dialog cannot be dismissed, so the user must choose: OK goes on to the system
            // request, and Cancel reports every missing permission as denied without asking the
            // system.
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> request(activity))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> onPermissDenied(missing))
                    .show();
        } else {
            request(activity);
        }
    }

    private void request(Activity activity) {
        String[] permissions = mRequested.toArray(new String[0]);
        if (activity instanceof FragmentActivity) {
            ResultFragment fragment = new ResultFragment();
            fragment.manager = this;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
            fragment.requestPermissions(permissions, getRequestCode());
        } else {
            // Here the answer goes to the activity, which has to forward it to
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, permissions, getRequestCode());
        }
    }

    /**
     * 权限申请结果；requestCode 不是 getRequestCode() 的忽略。申请被中断（结果为空）时按全部拒绝处理
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers with other codes are ignored, so managers sharing one activity need different
        // codes.
        if (requestCode != getRequestCode()) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // Reads grantResults by the same index, so both arrays must be the same length.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An interrupted request arrives with empty arrays; with mRequested [CAMERA], denied
        // becomes [CAMERA].
        if (permissions.length == 0) {
            denied.addAll(mRequested);
        }
        if (denied.isEmpty()) {
            // Asking for CAMERA and LOCATION with LOCATION already granted requests only CAMERA;
            // if that is granted, success still receives both.
            onGetAllPermissionSuc(mPermissions);
        } else {
            onPermissDenied(denied);
        }
    }

    /**
     * 全部权限已授予
     */
    protected abstract void onGetAllPermissionSuc(List<String> permissions);

    /**
     * 有权限被拒绝
     * @param permissions 被拒绝的权限
     */
    protected abstract void onPermissDenied(List<String> permissions);

    /**
     * Used both to send the request and to match the answer, so it must return the same value each
     * time.
     */
    protected abstract int getRequestCode();

    /**
     * 无界面的 Fragment，替 PermissionManager 接收一次申请结果后移除自己
     */
    public static class ResultFragment extends Fragment {

        /**
         * Set by request just before the fragment asks; it is not restored when the fragment is
         * recreated.
         */
        private PermissionManager manager;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Activity 重建后重新生成的 Fragment 没有 manager
            if (manager != null) {
                manager.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            // Removal happens whether or not a manager was set, so fragments recreated after a
            // rebuild are cleaned up as well.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
