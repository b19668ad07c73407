/*
 * Collects a cardholder name, an ID number and a bank card number, checks them in a fixed order,
 * and opens VerifyPhoneActivity once every check passes. The back button finishes the screen.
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

//添加个人银行卡

public class AddCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These three fields are read only in nextStep, where their text is trimmed before any check.
     */
    private EditText mEtName,mEtIdNum,mEtBank;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_add_card;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        TextView tvCenterTitle = findViewById(R.id.tv_centertitle);
        tvCenterTitle.setText(getResources().getString(R.string.string_bank_mycard));

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);

        mEtName = findViewById(R.id.et_name);
        mEtIdNum = findViewById(R.id.et_idcard);
        mEtBank = findViewById(R.id.et_yhk);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }else if(v.getId() == R.id.btn_next){
            nextStep();
        }
    }


    private void nextStep(){
        // Trimming first means input made only of spaces counts as empty.
        String name = mEtName.getText().toString().trim();
        String idNum = mEtIdNum.getText().toString().trim();
        String bankNum = mEtBank.getText().toString().trim();

        // Checks stop at the first failure, each with its own toast: empty name, empty ID, ID
        // rejected by ValidateUtils.isIdCard, empty card number, then card rejected by
        // checkBankCard. For example, a valid name with a blank ID only reports the empty ID.
        if(TextUtils.isEmpty(name)){
            ToastUtils.showLongToast(getResources().getString(R.string.string_bank_emptyname));
            return;
        }

        if(TextUtils.isEmpty(idNum)){
            ToastUtils.showLongToast(getResources().getString(R.string.string_bank_emptyidnum));
            return;
        }

        if(!ValidateUtils.isIdCard(idNum)){
            ToastUtils.showLongToast(getResources().getString(R.string.string_bank_erroridnum));
            return;
        }

        if(TextUtils.isEmpty(bankNum)){
            ToastUtils.showLongToast(getResources().getString(R.string.string_bank_emptybanknum));
            return;
        }

        if(!ValidateUtils.checkBankCard(bankNum)){
            ToastUtils.showLongToast(getResources().getString(R.string.string_bank_errbanknum));
            return;
        }

        // The validated values are not put in the Intent, so the next screen starts without
        // extras.
        startActivity(new Intent(this,VerifyPhoneActivity.class));
    }

}
