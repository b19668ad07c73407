/*
 * Password input made of an EditText and an eye icon; tapping the icon flips the text between
 * masked and plain. The icon's tag string holds that state, "0" for masked and "1" for shown, and
 * the click handler reads it, swaps the transformation method and changes the icon image to match.
 * Only the attribute constructor inflates the layout, so the view must be created from XML or
 * through that constructor before setHint, setIsShowPwdControl or getmEtPwd are used, as the other
 * constructor leaves both fields null.
 */
package cn.melreza.app.chongqing.views;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.melreza.app.chongqing.R;

/**
 * 密码输入框自定义控件
 */

public class PwdEdittext extends RelativeLayout implements
        View.OnClickListener {

    private EditText mEtPwd;
    private ImageView mIvShowPwd;

    public PwdEdittext(Context context) {
        super(context);
    }

    public PwdEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(getContext(), R.layout.et_pwd_layout, this);
        mEtPwd = view.findViewById(R.id.et_pwd_sh);
        mIvShowPwd = view.findViewById(R.id.iv_ispwdvisible);
        // 默认为false
        mIvShowPwd.setTag("0");
        mIvShowPwd.setOnClickListener(this);
    }

    public void setHint(String str) {
        mEtPwd.setHint(str);
    }

    /**
     * 设置是否显示电查看密码控制
     *
     * @param isShow
     */
    public void setIsShowPwdControl(boolean isShow) {
        if (isShow) {
            mIvShowPwd.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE also frees the icon's space in the layout.
            mIvShowPwd.setVisibility(View.GONE);
        }
    }

    public EditText getmEtPwd() {
        return mEtPwd;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ispwdvisible:
                // 控制眼睛显示状态
                if (mIvShowPwd.getTag().equals("0")) {
                    //显示密码
                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    // Tag "1" sends the next tap to the masking branch.
                    mIvShowPwd.setTag("1");
                    mIvShowPwd.setImageResource(R.mipmap.psd_invisible);
                    // 光标在最后面
                    mEtPwd.setSelection(mEtPwd.getText().toString().length());
                } else {
                    // Both branches end by moving the cursor back to the end of the text, since
                    // swapping the transformation method can move it.
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    mIvShowPwd.setTag("0");
                    mIvShowPwd.setImageResource(R.mipmap.psd_visible);
                    // 光标在最后面
                    mEtPwd.setSelection(mEtPwd.getText().toString().length());
                }
                break;
            default:
                break;
        }
    }
}
