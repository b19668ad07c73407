/*
 * Lets a user replace the account phone number in two steps: one tap requests an SMS code for the
 * typed number, and a second tap sends the number and code together. Both paths trim the number
 * and check it locally before any request is made. A successful code request starts a 60-second
 * countdown that disables the resend control. A successful change calls
 * UserController.setLogoutSuc, saves the new number under a Hawk key and routes to the main
 * screen. The timer is kept in a field, so a restart replaces it and onDestroy can cancel it.
 */
package cn.melreza.app.chongqing.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.apireq.ChangePhoneReq;
import cn.melreza.app.chongqing.apireq.ChangePhoneSmsReq;
import cn.melreza.app.chongqing.util.Jump2Main;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.dorleren.baseandroiddevlibrary.utils.ValidateUtils;
import com.orhanobut.hawk.Hawk;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mTvGetCap;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        TextView topTitle = findViewById(R.id.tv_centertitle);
        topTitle.setText(getResources().getString(R.string.string_change_phone));
        findViewById(R.id.iv_back).setOnClickListener(this);
        mEtPhone = findViewById(R.id.et_account);
        mEtCode = findViewById(R.id.et_cap);
        findViewById(R.id.btn_change).setOnClickListener(this);
        mTvGetCap = findViewById(R.id.tv_getcap);
        mTvGetCap.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            this.finish();
        } else if (v.getId() == R.id.btn_change) {
            this.changePhone();
        } else if (v.getId() == R.id.tv_getcap) {
            getCapCode();
        }

    }

    /**
     * 获取验证码
     */
    private void getCapCode() {
        // The number is trimmed here and in changePhone alike.
        final String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_login_emptyaccount));
            return;
        }
        if (!ValidateUtils.isPhoneNum(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_login_erroraccount));
            return;
        }
        ChangePhoneSmsReq req = new ChangePhoneSmsReq() {
            @Override
            public void onSendCpSuc(boolean isChangeSuc) {
                startTImer();
            }

            @Override
            public void onSendCpFail(String errorMsg) {
                ToastUtils.showShortToast(errorMsg);
            }
        };
        req.getCode(phone);
    }

    /**
     * Holds the number shown on the resend control. It starts at 60 and is lowered after each tick
     * is displayed, so the first label reads "60s". onFinish sets it back to 60 for the next
     * countdown.
     */
    int count = 60;

    private void startTImer() {
        // Any running timer is cancelled before a new one is made, so two timers never write to
        // the same label at once.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // The control stays disabled until onFinish runs, which blocks repeat code requests during
        // the 60 seconds.
        mTvGetCap.setEnabled(false);
        mCountDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // 每隔countDownInterval毫秒会回调一次onTick()方法
                mTvGetCap.setText(count + "s");
                count--;

            }

            @Override
            public void onFinish() {
                // 如果计时器正常结束，则执行此代码
                mTvGetCap.setEnabled(true);
                mTvGetCap.setText("获取验证码");
                count = 60;
            }
        }.start();

    }

    /**
     * 修改手机号
     */
    private void changePhone() {
        final String phone = mEtPhone.getText().toString().trim();
        // The code is not trimmed, so spaces count toward the exact six-character length check
        // below.
        String code = mEtCode.getText().toString();
        // Checks run in a fixed order: empty number, empty code, code length, then number format.
        // The first failure shows its own toast and stops the method.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_change_pe));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_change_ce));
            return;
        }
        if (code.length() != 6) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_error_msgcode));
            return;
        }
        if (!ValidateUtils.isPhoneNum(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_change_notphone));
            return;
        }
        ChangePhoneReq req = new ChangePhoneReq() {
            @Override
            public void onChangePhoneSuc(boolean isChangeSuc) {
                UserController.setLogoutSuc();
                // phone is final, so the callback stores the same trimmed number that was sent in
                // the request.
                Hawk.put("HNYBUSER_ACCT", phone);
                new Jump2Main().jump2MainOrOldManMain(ChangePhoneActivity.this);
                ToastUtils.showLongToast(getString(R.string.string_change_suc));

            }

            @Override
            public void onChangePhoneFail(String errorMsg) {
                ToastUtils.showLongToast(errorMsg);
            }
        };
        req.changePhone(phone, code);

    }

    private CountDownTimer mCountDownTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from updating the label after the screen is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
