/*
 * Routes an activity to a sign-in screen. When the fingerprint-unlock switch stored in Hawk for
 * the current user's psnId is on and a stored access token is non-empty, it opens
 * FingerUnlockActivity; otherwise it opens LoginActivity. Both overloads make the same decision,
 * and the second also shows a long toast. A UserException from reading the user is treated as
 * having no user, so the flow goes straight to LoginActivity.
 */
package cn.melreza.app.chongqing.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.ui.FingerUnlockActivity;
import cn.melreza.app.chongqing.ui.LoginActivity;

import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

public class Jump2LoginUtil {

    public void jump2Login(Activity activity) {
        boolean isFingerOpen = false;
        try {
            // The switch key includes the psnId, so one user's setting does not apply to another
            // user. An absent key reads as false.
            isFingerOpen = Hawk.get("HNYBSWICHFINGERUNLOCK" + UserController.getUserInfo().getPsnId(), false);
            if (isFingerOpen) {
                String accessToken = Hawk.get("HNYBACCESSTOKEN");
                // With an empty or absent token, fingerprint unlock has nothing to resume, so full
                // login is used instead.
                if (!TextUtils.isEmpty(accessToken)) {
                    activity.startActivity(new Intent(activity, FingerUnlockActivity.class));
                } else {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
            } else {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        } catch (UserException e) {
            e.printStackTrace();
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }


    public void jump2Login(Activity activity, String noticeMsg) {
        boolean isFingerOpen = false;
        try {
            isFingerOpen = Hawk.get("HNYBSWICHFINGERUNLOCK" + UserController.getUserInfo().getPsnId(), false);
            if (isFingerOpen) {
                String accessToken = Hawk.get("HNYBACCESSTOKEN");
                if (!TextUtils.isEmpty(accessToken)) {
                    activity.startActivity(new Intent(activity, FingerUnlockActivity.class));
                } else {
                    // Fingerprint unlock was on but the token is gone, so the fixed timeout string
                    // replaces the caller's noticeMsg.
                    ToastUtils.showLongToast(activity.getString(R.string.string_finger_timeout));
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
            } else {
                ToastUtils.showLongToast(noticeMsg);
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        } catch (UserException e) {
            e.printStackTrace();
            ToastUtils.showLongToast(noticeMsg);
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

}
