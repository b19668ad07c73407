/*
 * Password-reset screen that reads a new password twice, trims both entries and shows a toast for
 * the first check that fails.
 */
package cn.melreza.app.chongqing.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.views.PwdEdittext;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.dorleren.baseandroiddevlibrary.utils.ValidateUtils;

/**
 * Holds only the two password inputs; it makes no request, and submit is its only logic beyond
 * wiring the views in initView.
 */
public class ResetPwdActivity extends BaseActivity {

    private PwdEdittext mEtPwd;
    private PwdEdittext mEtConfirmPwd;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView tvTitle = findViewById(R.id.tv_centertitle);
        tvTitle.setText(getResources().getString(R.string.string_info_resetpwd));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEtPwd = findViewById(R.id.pwd_input);
        // The hint strings are the ones the registration screen uses for its password fields.
        mEtPwd.setHint(getResources().getString(R.string.string_regist_pwdhint));

        mEtConfirmPwd = findViewById(R.id.surepwd_input);
        mEtConfirmPwd.setHint(getResources().getString(R.string.string_regist_surepwdhint));

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Checks run in this order: password non-empty, confirmation non-empty, password rules via
     * isTruePassword, then the two entries must match. A valid input leads to no further action.
     */
    private void submit() {
        // Both entries are trimmed, so leading or trailing spaces count neither toward the rules
        // nor toward the match.
        String pwd = mEtPwd.getmEtPwd().getText().toString().trim();
        String surePwd = mEtConfirmPwd.getmEtPwd().getText().toString().trim();

        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrmm));
            return;
        }
        if (TextUtils.isEmpty(surePwd)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qzcsrmm));
            return;
        }

        // Only the first entry is tested against the password rules; the confirmation only has to
        // equal it, which the last check covers.
        if (!ValidateUtils.isTruePassword(pwd)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_login_errorpwd));
            return;
        }
        if (!pwd.equals(surePwd)) {
            // A mismatch shows the same message the registration screen uses, but as a normal
            // toast instead of a centred one.
            ToastUtils.showShortToast(getResources().getString(R.string.string_login_notsame));
            return;
        }
    }
}
