/*
 * Account deletion screen. It shows the current user's mobile number from UserController, reads a
 * password, and sends the password's SHA-256 hash to DeleteAccountReq. A loading indicator appears
 * before the request. On failure the indicator is dismissed and the error is shown. On success a
 * toast appears and UserController.setLogoutSuc is called with a listener that finishes this
 * screen once logout reports completion.
 */
package cn.melreza.app.chongqing.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.apireq.DeleteAccountReq;
import cn.melreza.app.chongqing.views.PwdEdittext;

import com.jaeger.library.StatusBarUtil;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.utils.SecurityUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

public class DeleteAccountActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvPhone;
    private PwdEdittext mEtPwd;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_delete_account;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        // Sets the status bar to white with an alpha of 1.
        StatusBarUtil.setColor(this, Color.WHITE, 1);
        TextView tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_centertitle.setText("注销账户");
        mTvPhone = findViewById(R.id.et_account);
        mEtPwd = findViewById(R.id.pwd_input);
        mEtPwd.setHint("请输入密码");
        mEtPwd.setIsShowPwdControl(true);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // If user info cannot be read, the UserException is printed and the number field keeps its
        // layout default.
        try {
            String phone = UserController.getUserInfo().getMobile();
            mTvPhone.setText(phone);
        } catch (UserException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_delete) {
            deleteAccount();
        }

    }

    private void deleteAccount() {
        // Unlike ChangePwdActivity, the password is trimmed before the empty check and before
        // hashing, so leading and trailing spaces are dropped.
        final String pwd = mEtPwd.getmEtPwd().getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrmm));
            return;
        }
        showLoading();
        DeleteAccountReq req = new DeleteAccountReq() {
            @Override
            public void onDeleteSuc() {
                ToastUtils.showLongToast("注销成功");
                // finish is called from the logout listener, so the screen closes only after
                // logout reports success.
                UserController.setLogoutSuc(new UserController.OnLogoutListenner() {
                    @Override
                    public void onLogoutSucListenner() {
                        finish();
                    }
                });
            }

            @Override
            public void onDeleteFail(String errorMsg) {
                dismissLoading();
                ToastUtils.showShortToast(errorMsg);
            }
        };
        req.delete(SecurityUtil.sha256Encode(pwd));
    }
}
