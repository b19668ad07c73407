/*
 * Fingerprint unlock screen: each time it resumes it starts a new authentication and cancels it on
 * pause, so the sensor listens only while the screen is visible. A match restores the stored user
 * as logged in; a mismatch or error only updates the tip text, and the user can switch to password
 * login instead.
 */
package cn.melreza.app.chongqing.ui;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 指纹解锁：验证通过后恢复保存的登录状态，也可改用密码登录
 */
public class FingerUnlockActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTip;
    /**
     * Recreated in each onResume because a cancelled signal stays cancelled; onPause cancels the
     * current one.
     */
    private CancellationSignal mCancel;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_finger_unlock;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        ((TextView) findViewById(R.id.tv_centertitle)).setText(getString(R.string.string_finger_unlock));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_pwd_login).setOnClickListener(this);
        mTvTip = findViewById(R.id.tv_finger_tip);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mCancel = new CancellationSignal();
        // No crypto object, flags 0 and a null handler, so callbacks arrive on the main looper.
        getSystemService(FingerprintManager.class).authenticate(null, mCancel, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                resumeSession();
            }

            @Override
            public void onAuthenticationFailed() {
                mTvTip.setText(getString(R.string.string_finger_retry));
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // The system supplies this text; authentication is not restarted here, only on the
                // next onResume.
                mTvTip.setText(errString);
            }
        }, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCancel.cancel();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_pwd_login) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * 恢复保存的会话：Jump2LoginUtil 只在存有 accessToken 时进入本页，token 失效时后续请求会转到登录
     */
    private void resumeSession() {
        try {
            // Marks the saved user info as logged in again; when no user can be read, the login
            // screen opens instead.
            UserController.setLoginSuc(UserController.getUserInfo());
            ToastUtils.showShortToast("登录成功");
        } catch (UserException e) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Closes this screen in both cases.
        finish();
    }
}
