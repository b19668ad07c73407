/*
 * Runs the shared checks before a menu entry opens, then hands off to a subclass. checkJump tests
 * connectivity, maps the entry's permit type to a VerifyCondition level and runs that
 * verification. When verification passes with a level other than CONDITION_NOLOGIN, a user-info
 * request is made first. startJump is called from both its success and failure callbacks, so the
 * request's outcome never blocks the jump. An earlier failure ends the chain with a short toast.
 */
package cn.melreza.app.chongqing.jumptask;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.MenuData;
import cn.melreza.app.chongqing.util.VerifyCondition;

import com.dorleren.baseandroiddevlibrary.user.GetUserInfoReq;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

public abstract class JumpTask {


    public void checkJump(FragmentActivity context, final MenuData data) {
        // Offline devices get the network-error toast, and no verification or request starts.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        verifyCondition(context, data);
    }


    private void verifyCondition(final FragmentActivity context, final MenuData data) {
        //判断是否要认证
        int auth = VerifyCondition.CONDITION_NOLOGIN;
        String permitType = data.getPermitType();
        // Only "0" and "1" are recognized. Null or any other value, e.g. "2", keeps the
        // CONDITION_NOLOGIN default.
        if ("0".equals(permitType)) {
            auth = VerifyCondition.CONDITION_NOLOGIN;
        } else if ("1".equals(permitType)) {
            auth = VerifyCondition.CONDITION_NEED_LOGIN;
        }

        new VerifyCondition(){
            @Override
            public void onPass(int authResult) {
                // The level passed on is authResult from the callback, not the local auth, so
                // VerifyCondition decides what checkToken and startJump see.
                checkToken(context, data, authResult);
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showShortToast(msg);
            }
        }.verify(context, auth);


    }


    private void checkToken(final Activity context, final MenuData data, final int auth) {
        if (auth != VerifyCondition.CONDITION_NOLOGIN) {
            new GetUserInfoReq() {
                @Override
                public void onGetUserInfoSuc(UserInfo userInfo) {
                    startJump(context, data, auth);
                }

                @Override
                public void onGetUserInfoFail(String errorMsg) {
                    startJump(context, data, auth);
                }
            }.getUserInfo();
        } else {
            startJump(context, data, auth);
        }
    }


    /**
     * Subclasses do the actual navigation here, using auth as the level that passed verification.
     */
    public abstract void startJump(Activity context, MenuData data, int auth);

}
