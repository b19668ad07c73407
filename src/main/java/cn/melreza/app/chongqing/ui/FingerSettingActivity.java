/*
 * Lets the signed-in user turn fingerprint unlock on or off. initData builds a per-user Hawk key
 * from the person ID, shows the stored flag (false by default) and only then listens for changes;
 * switching on is refused and undone when the device reports no enrolled fingerprint, while
 * switching off is always saved.
 */
package cn.melreza.app.chongqing.ui;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

/**
 * 指纹解锁开关，按用户保存在 "HNYBSWICHFINGERUNLOCK" + psnId
 */
public class FingerSettingActivity extends BaseActivity {

    private Switch mSwFinger;
    /**
     * Per-user storage key; set in initData before the listener is attached, so the listener never
     * sees it null.
     */
    private String mKey;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_finger_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        ((TextView) findViewById(R.id.tv_centertitle)).setText(getString(R.string.string_finger_setting));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwFinger = findViewById(R.id.sw_finger);
    }

    @Override
    protected void initData() {
        try {
            mKey = "HNYBSWICHFINGERUNLOCK" + UserController.getUserInfo().getPsnId();
        } catch (UserException e) {
            // Without a logged-in user no key can be built, so the screen closes before the switch
            // is wired.
            ToastUtils.showShortToast(getString(R.string.string_loginfirst));
            finish();
            return;
        }
        // Set before the listener is attached, so loading the stored value neither writes it back
        // nor runs the fingerprint check.
        mSwFinger.setChecked(Hawk.get(mKey, false));
        mSwFinger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 设备未录入指纹时不能开启
                FingerprintManager fm = getSystemService(FingerprintManager.class);
                if (isChecked && (fm == null || !fm.hasEnrolledFingerprints())) {
                    ToastUtils.showShortToast(getString(R.string.string_finger_none));
                    // Reverting fires this listener again with false, which then saves false.
                    buttonView.setChecked(false);
                    return;
                }
                Hawk.put(mKey, isChecked);
            }
        });
    }
}
