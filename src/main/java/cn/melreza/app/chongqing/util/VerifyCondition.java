/*
 * Gates an action on login, real-name and face-check state. getCondition maps three "1"/"0" flags
 * to a level constant. verify checks that level against UserController and reports through the
 * abstract onPass or onFail, sending the user to Jump2LoginUtil's login route when not logged in.
 * A single static loading popup can be shown and dismissed around the check.
 */
package cn.melreza.app.chongqing.util;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import cn.melreza.app.chongqing.R;

import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.view.LoadingPop;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

public abstract class VerifyCondition {

    public static final int CONDITION_NOLOGIN = 0;
    public static final int CONDITION_NEED_LOGIN = 1;
    public static final int CONDITION_NEED_LOGIN_REALAUTH = 2;
    public static final int CONDITION_NEED_LOGIN_REALAUTH_REALMAN = 3;

    public static final String NEED = "1";
    public static final String UNNEED = "0";

    /**
     * 得到条件
     *
     * @param needLogin      1  登录
     * @param needRealAuth   1 实名
     * @param needRealPerson 1 人脸
     */
    public static int getCondition(String needLogin, String needRealAuth, String needRealPerson) {

        // needLogin "0" wins whatever the other two flags are. Combinations like ("1","0","1"), or
        // a null needLogin, match no branch and return -1.
        if (UNNEED.equals(needLogin)) {

            return CONDITION_NOLOGIN;

        } else if (NEED.equals(needLogin) && UNNEED.equals(needRealAuth) && UNNEED.equals(needRealPerson)) {

            return CONDITION_NEED_LOGIN;
        } else if (NEED.equals(needLogin) && NEED.equals(needRealAuth) && UNNEED.equals(needRealPerson)) {

            return CONDITION_NEED_LOGIN_REALAUTH;
        } else if (NEED.equals(needLogin) && NEED.equals(needRealAuth) && NEED.equals(needRealPerson)) {

            return CONDITION_NEED_LOGIN_REALAUTH_REALMAN;
        }


        return -1;

    }

    /**
     * Conditions -1 through 3 each lead to exactly one onPass or onFail call. Any other value
     * matches no branch and triggers neither.
     */
    public void verify(FragmentActivity activity, int condition) {

        if (condition == -1) {
            onFail("未知环境");
            return;
        }

        if (condition == CONDITION_NOLOGIN) {
            onPass(CONDITION_NOLOGIN);
            return;
        }

        // When not logged in, jungeLogin has already called onFail and started login. The next
        // block does not match CONDITION_NEED_LOGIN, so nothing more runs.
        if (condition == CONDITION_NEED_LOGIN) {
            if (jungeLogin(activity)) {
                onPass(CONDITION_NEED_LOGIN);
                return;
            }
        }

        // crtfState "2" is a real-name registration, "1" a passed face check (实人), which
        // covers the real name too; "0" or none is neither.
        if (condition == CONDITION_NEED_LOGIN_REALAUTH || condition == CONDITION_NEED_LOGIN_REALAUTH_REALMAN) {
            if (jungeLogin(activity)) {
                String crtfState = null;
                try {
                    crtfState = UserController.getUserInfo().getCrtfState();
                } catch (UserException e) {
                    e.printStackTrace();
                }
                // For example, crtfState "2" passes level 2 but fails level 3. A UserException
                // leaves crtfState null, which fails both levels.
                if ("1".equals(crtfState) || ("2".equals(crtfState) && condition == CONDITION_NEED_LOGIN_REALAUTH)) {
                    onPass(condition);
                } else {
                    onFail(activity.getString(R.string.string_sm_smplease));
                }
            }
        }
    }

    /**
     * When it returns false it has already reported onFail and launched the login flow, so callers
     * only need to stop.
     */
    private boolean jungeLogin(Activity activity) {
        if (UserController.isLogin()) {
            return true;
        } else {
            onFail(activity.getString(R.string.string_loginfirst));
            new Jump2LoginUtil().jump2Login(activity);
            return false;
        }

    }

    public abstract void onFail(String message);

    public abstract void onPass(int condition);


    /**
     * Static, so all instances share one loading popup; showLoading dismisses any previous one
     * before creating a new one.
     */
    private static BasePopupView loadingdialog;

    /**
     * 显示加载dialog
     */
    public void showLoading(Activity mContext) {
        try {
            if (loadingdialog != null) {
                loadingdialog.dismiss();
                loadingdialog = null;
            }

            loadingdialog = new XPopup.Builder(mContext)
                    .hasShadowBg(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(new LoadingPop(mContext)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        try {
            if (loadingdialog != null) {
                // The reference is kept after dismissal, and the next showLoading dismisses it
                // again before replacing it.
                loadingdialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
