/*
 * Lets the user choose how to confirm their identity before changing the phone number. Two check
 * boxes act as a pair where only one can be chosen. The confirm button then opens either
 * MotionFaceActivity for a result or CerPwdActivity. ChangePhoneActivity opens only when the face
 * screen returns with RESULT_CODE_MOTION.
 */
package cn.melreza.app.chongqing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;

public class ChangePhoneTypeActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox mRbDzpz;
    private CheckBox mRbSr;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_change_phone_type;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        TextView topTitle = findViewById(R.id.tv_centertitle);
        topTitle.setText(getResources().getString(R.string.string_change_phone));
        findViewById(R.id.iv_back).setOnClickListener(this);
        mRbDzpz = findViewById(R.id.rb_dzpz);
        mRbSr = findViewById(R.id.rb_sr);
        // Each listener sets the other box to the opposite state. Checking one therefore unchecks
        // the other, and unchecking one checks the other. The chain stops because setChecked does
        // not notify when the state is already the same.
        mRbDzpz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mRbSr.setChecked(!isChecked);
            }
        });
        mRbSr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mRbDzpz.setChecked(!isChecked);
            }
        });
        findViewById(R.id.rl_dipj).setOnClickListener(this);
        findViewById(R.id.rl_real).setOnClickListener(this);
        findViewById(R.id.btn_change).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            this.finish();
        } else if (v.getId() == R.id.rl_dipj) {
            mRbDzpz.setChecked(true);
            mRbSr.setChecked(false);
        } else if (v.getId() == R.id.rl_real) {
            mRbSr.setChecked(true);
            mRbDzpz.setChecked(false);
        } else if (v.getId() == R.id.btn_change) {
            // If the face-check box is not checked, the password route is taken. This includes the
            // case where neither box was ever touched.
            if (this.mRbSr.isChecked()) {
                Intent toMotionActivity = new Intent(this, MotionFaceActivity.class);
                startActivityForResult(toMotionActivity, 100);
            } else {
                this.startActivity(new Intent(this, CerPwdActivity.class));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the user on this screen to try again.
        if (requestCode == 100 && resultCode == MotionFaceActivity.RESULT_CODE_MOTION) {
            startActivity(new Intent(this, ChangePhoneActivity.class));
        }
    }
}
