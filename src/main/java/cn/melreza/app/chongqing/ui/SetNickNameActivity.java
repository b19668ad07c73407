/*
 * initData fills the field from Hawk, empty when nothing is saved yet; Save writes the trimmed
 * text back under the same key, toasts and closes, while back leaves without writing.
 */
package cn.melreza.app.chongqing.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

/**
 * 设置昵称：没有对应接口，昵称只保存在本地 Hawk "HNYBNICKNAME"
 */
public class SetNickNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtNickName;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_set_nickname;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        ((TextView) findViewById(R.id.tv_centertitle)).setText(getString(R.string.string_nickname));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        mEtNickName = findViewById(R.id.et_nickname);
    }

    @Override
    protected void initData() {
        String nickName = Hawk.get("HNYBNICKNAME", "");
        mEtNickName.setText(nickName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.btn_save) {
            String nickName = mEtNickName.getText().toString().trim();
            // Trimmed first, so blank or space-only input is rejected and the old nickname stays.
            if (TextUtils.isEmpty(nickName)) {
                ToastUtils.showShortToast(getString(R.string.string_nickname_empty));
                return;
            }
            // Overwrites any earlier nickname under the key that initData reads.
            Hawk.put("HNYBNICKNAME", nickName);
            ToastUtils.showShortToast(getString(R.string.string_save_suc));
            // Closes only after a successful save; an empty entry keeps the screen open.
            finish();
        }
    }
}
