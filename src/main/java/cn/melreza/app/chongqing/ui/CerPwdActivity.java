/*
 * Shows a grid password entry under the string_change_pzmm title. When the grid reports that input
 * is finished, it opens ChangePhoneActivity and closes itself, while back simply finishes.
 */
package cn.melreza.app.chongqing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;

import com.jungly.gridpasswordview.GridPasswordView;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;

public class CerPwdActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_cer_pwd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        TextView tvCenterTitle = findViewById(R.id.tv_centertitle);
        tvCenterTitle.setText(getResources().getString(R.string.string_change_pzmm));

        findViewById(R.id.iv_back).setOnClickListener(this);

        GridPasswordView gridPasswordView = findViewById(R.id.pswView);
        // Typing changes are ignored. The entered password is neither checked nor passed on, so
        // any full entry moves the user forward.
        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {
                startActivity(new Intent(CerPwdActivity.this,ChangePhoneActivity.class));
                // Finishing after startActivity removes this screen from the back stack, so
                // pressing back in ChangePhoneActivity skips past it.
                finish();
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

}
