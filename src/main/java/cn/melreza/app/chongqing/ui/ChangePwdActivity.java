/*
 * Reads the old, new and confirmation passwords from three PwdEdittext fields and checks them
 * locally. Only when every check passes are the old and new passwords sent through ChangePwdReq.
 * Each failed check shows a centered toast and stops. On success it calls
 * UserController.setLogoutSuc, stores a SHA-256 hash of the new password under a Hawk key, routes
 * to the main screen and asks the user to log in again.
 */
package cn.melreza.app.chongqing.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.apireq.ChangePwdReq;
import cn.melreza.app.chongqing.util.Jump2Main;
import cn.melreza.app.chongqing.views.PwdEdittext;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.utils.CenterToastUtil;
import com.dorleren.baseandroiddevlibrary.utils.SecurityUtil;
import com.dorleren.baseandroiddevlibrary.utils.ValidateUtils;
import com.orhanobut.hawk.Hawk;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private PwdEdittext mEtPwd;
    private PwdEdittext mEtConfirmPwd;
    private PwdEdittext mEtOldPwd;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        TextView topTitle = findViewById(R.id.tv_centertitle);
        topTitle.setText(getResources().getString(R.string.string_change));
        findViewById(R.id.iv_back).setOnClickListener(this);
        mEtPwd = findViewById(R.id.et_pwd);
        mEtConfirmPwd = findViewById(R.id.pwd_input);
        mEtOldPwd = findViewById(R.id.et_oldpwd);
        mEtPwd.setIsShowPwdControl(true);
        mEtConfirmPwd.setIsShowPwdControl(true);
        mEtOldPwd.setIsShowPwdControl(true);
        mEtPwd.setHint(getResources().getString(R.string.string_change_pwdhint));
        mEtConfirmPwd.setHint(getResources().getString(R.string.string_change_confirmpwd_hint));
        mEtOldPwd.setHint(getResources().getString(R.string.string_change_inputoldpwd));
        findViewById(R.id.btn_scan).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            this.finish();
        } else if (v.getId() == R.id.btn_scan) {
            changePwd();
        }
    }

    private void changePwd() {
        // The raw text is used without trimming. Spaces are therefore part of every password and
        // of every comparison below.
        String newPwd = mEtPwd.getmEtPwd().getText().toString();
        String oldPwd = mEtOldPwd.getmEtPwd().getText().toString();
        String confirm = mEtConfirmPwd.getmEtPwd().getText().toString();
        // The order of the checks decides which message the user sees. The old password is checked
        // for empty and then format. Next the new and confirm fields are checked for empty, then
        // the new format, then whether new and confirm match, and finally whether new differs from
        // old.
        if (TextUtils.isEmpty(oldPwd)) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_emptyoldpwd));
            return;
        }
        if (!ValidateUtils.isTruePassword(oldPwd)) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_erroroldpwd));
            return;
        }

        if (TextUtils.isEmpty(newPwd)) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_emptypwd));
            return;
        }
        if (TextUtils.isEmpty(confirm)) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_emptyconfirmpwd));
            return;
        }
        if (!ValidateUtils.isTruePassword(newPwd)) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_errorpwd));
            return;
        }
        if (!newPwd.equals(confirm)) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_notsame));
            return;
        }
        // A new password that passes every earlier check but equals the old one stops here, and no
        // request is sent.
        if (newPwd.equals(oldPwd)) {
            CenterToastUtil.showShortToast("原密码与新密码一样，无需修改");
            return;
        }

        ChangePwdReq req = new ChangePwdReq() {
            @Override
            public void onChangePwdSuc(boolean isChangeSuc) {
                UserController.setLogoutSuc();
                // By this point confirm equals newPwd (checked above), so the stored hash is the
                // hash of the new password.
                Hawk.put("HNYBPERSONALINFO", SecurityUtil.sha256Encode(confirm));
                new Jump2Main().jump2MainOrOldManMain(ChangePwdActivity.this);
                CenterToastUtil.showShortToast("密码修改成功，请重新登录");
            }

            @Override
            public void onChangePwdFail(String errorMsg) {
                CenterToastUtil.showShortToast(errorMsg);
            }
        };
        // The passwords are passed as typed. Only the Hawk entry above holds a hash.
        req.changePwd(oldPwd, newPwd);

    }
}
