/*
 * Verification form that checks a phone number and a code on the device and, when both pass, opens
 * the success screen with the string_suc_tjcg title. The code is only checked for presence.
 */
package cn.melreza.app.chongqing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.dorleren.baseandroiddevlibrary.utils.ValidateUtils;

/**
 * 信息验证 页面
 *
 */
public class VerifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtPhone;
    private EditText mEtCode;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        ((TextView)findViewById(R.id.tv_centertitle)).setText(getResources().getString(R.string.string_bank_xxyz));

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);

        mEtPhone = findViewById(R.id.et_phone);
        mEtCode = findViewById(R.id.et_code);

    }

    @Override
    protected int setLayoutResouceId() {

        return R.layout.activity_verify_phone;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.iv_back){
            finish();
        }else if (v.getId() == R.id.btn_next){
            nextStep();
        }
    }

    /**
     * Checking stops at the first failure and shows a long toast, in this order: an empty phone, a
     * phone that ValidateUtils.isPhoneNum rejects, then an empty code. Both inputs are trimmed
     * first, so whitespace-only input counts as empty. This screen stays open under the success
     * screen.
     */
    private void nextStep() {

        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLongToast(getResources().getString(R.string.string_bank_sjhhint));
            return;
        }

        if (!ValidateUtils.isPhoneNum(phone)) {
            ToastUtils.showLongToast(getResources().getString(R.string.string_change_notphone));
            return;
        }


        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLongToast(getResources().getString(R.string.string_bank_yzmhint));
            return;
        }


        //跳转成功页面
        Intent intent = new Intent(VerifyPhoneActivity.this, ShowSucActivity.class);
        // ShowSucActivity compares this exact title text to choose its icon, so the extra must
        // come from the same string resource.
        intent.putExtra("suc_title",getResources().getString(R.string.string_suc_tjcg));
        startActivity(intent);



    }
}
