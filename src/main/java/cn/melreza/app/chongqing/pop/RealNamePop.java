/*
 * Abstract centre popup that collects a name and an ID number, checks them locally, and then
 * submits them through RealnameReq. The local checks stop at the first failure and show a toast.
 * The request's outcome goes to onReaNameSuc or onReaNameFail.
 */
package cn.melreza.app.chongqing.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.apireq.RealnameReq;

import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.dorleren.baseandroiddevlibrary.utils.ValidateUtils;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * @description 实名认证弹窗
 */
public abstract class RealNamePop extends CenterPopupView implements View.OnClickListener {

    private EditText mEtName, mEtCer;

    public RealNamePop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.btn_next).setOnClickListener(this);
        mEtName = findViewById(R.id.et_name);
        mEtCer = findViewById(R.id.et_cer);
    }


    /**
     * Checks run in order: empty name, empty number, then ValidateUtils.isIdCard. A blank form
     * therefore reports only the missing name.
     */
    @Override
    public void onClick(View view) {
        String name = mEtName.getText().toString();
        String cer = mEtCer.getText().toString();
         /*先判空*/
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrzsxm));
            return;
        }
        if (TextUtils.isEmpty(cer)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrsfzh));
            return;
        }
        /*再验证身份证*/
        if (!ValidateUtils.isIdCard(cer)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrzqdsfzh));
            return;
        }
        // Anonymous subclass that passes the request's callbacks to this popup's abstract hooks.
        // Each callback dismisses the popup after notifying the subclass.
        new RealnameReq() {
            @Override
            public void onRealNameSuc(boolean isBind) {
                RealNamePop.this.onReaNameSuc(true);
                RealNamePop.this.dismiss();
            }

            @Override
            public void onRealNameFail(String error) {
                RealNamePop.this.onReaNameFail(error);
                RealNamePop.this.dismiss();
            }
        }.realName(name, cer);
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.realname_pop_item;
    }

    protected abstract void onReaNameSuc(boolean isBind);

    protected abstract void onReaNameFail(String error);
}
