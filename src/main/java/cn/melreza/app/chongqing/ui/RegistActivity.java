/*
 * Collects registration details, checks them on the device, asks the server whether the phone or
 * ID number is already registered, then runs a face check before sending the registration. Control
 * runs from toRegist through RegisterCheckReq to goFaceCheck. There the Alipay path calls
 * requestRegister directly on success, and the other path opens FaceCheckActivity, whose outcome
 * returns through onActivityResult. The fields phone, pwd, realname, idcard and cardType carry the
 * checked form between these asynchronous steps. The card-type wheel writes the type key into
 * tvIdCardType's tag and sets nationCode, and toRegist and goFaceCheck read both later.
 */
package cn.melreza.app.chongqing.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.adapter.LocalWheelAdapter;
import cn.melreza.app.chongqing.apireq.RegistReq;
import cn.melreza.app.chongqing.apireq.RegisterCheckReq;
import cn.melreza.app.chongqing.listener.OnWheelSelectedListener;
import cn.melreza.app.chongqing.model.AuthResultBean;
import cn.melreza.app.chongqing.model.LocalData;
import cn.melreza.app.chongqing.model.LocalDataBean;
import cn.melreza.app.chongqing.motion.AliPayMotionUtil;
import cn.melreza.app.chongqing.util.StartWebviewUtil;
import cn.melreza.app.chongqing.util.WheelSelectDialog;
import cn.melreza.app.chongqing.views.PwdEdittext;

import com.jaeger.library.StatusBarUtil;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.CenterToastUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.dorleren.baseandroiddevlibrary.utils.ValidateUtils;
import com.lxj.xpopup.XPopup;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled only by toRegist or from saved state, so requestRegister sends these values rather
     * than whatever the inputs show at that moment.
     */
    private String phone, pwd, realname, idcard;

    private EditText mEtPhone;
    private PwdEdittext mEtPwd;
    private PwdEdittext mEtConfirmPwd;
    private EditText mEtRealName;
    private EditText mEtIdCard;
    private CheckBox mCkAgree;
    private TextView tvIdCardType;
    private RelativeLayout rlNation;
    private TextView tvNation;
    /**
     * Built on the first tap and then reused, so the wheel and its card-type list are created once
     * per activity instance.
     */
    private Dialog cardTypeDialog;

    public static final int REQUEST_NATION_CODE = 101;
    /**
     * Three-letter nation code, set to the chosen card type's default by the wheel and overwritten
     * by a SelectNationActivity result; it is passed only to FaceCheckActivity.
     */
    private String nationCode;
    /**
     * Card-type key taken from tvIdCardType's tag; it stays null until a type is picked, and
     * toRegist refuses to go on while it is null.
     */
    private Object cardType;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setLightMode(RegistActivity.this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(RegistActivity.this, Color.WHITE, 1);

        TextView tvTitle = findViewById(R.id.tv_centertitle);
        tvTitle.setText(getResources().getString(R.string.string_regist));

        mEtPhone = findViewById(R.id.et_account);
        mEtPwd = findViewById(R.id.pwd_input);
        mEtPwd.setHint(getResources().getString(R.string.string_regist_pwdhint));
        mEtPwd.setIsShowPwdControl(true);

        mEtConfirmPwd = findViewById(R.id.surepwd_input);
        mEtConfirmPwd.setHint(getResources().getString(R.string.string_regist_surepwdhint));
        mEtConfirmPwd.setIsShowPwdControl(true);

        mEtRealName = findViewById(R.id.et_realname);
        mEtIdCard = findViewById(R.id.et_idcard);
        mCkAgree = findViewById(R.id.ck_agree);
        tvIdCardType = findViewById(R.id.tv_idcard_type);
        rlNation = findViewById(R.id.rl_nation);
        tvNation = findViewById(R.id.tv_nation);

        findViewById(R.id.btn_regist).setOnClickListener(this);
        findViewById(R.id.tv_idcard_type).setOnClickListener(this);
        rlNation.setOnClickListener(this);
        // The checked form is kept across a recreation while the face check is open, as its
        // result goes on with it.
        if (savedInstanceState != null) {
            // Array order matches onSaveInstanceState: phone, pwd, realname, idcard, cardType,
            // with cardType restored as a String; later code compares it through toString, so
            // either form works.
            String[] form = savedInstanceState.getStringArray("form");
            phone = form[0];
            pwd = form[1];
            realname = form[2];
            idcard = form[3];
            cardType = form[4];
        }

        findViewById(R.id.tv_yhxy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartWebviewUtil.startWebview(RegistActivity.this,
                        "用户协议",
                        "https://portal.example/#/RegistAgree");
            }
        });
        findViewById(R.id.tv_yszc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartWebviewUtil.startWebview(RegistActivity.this,
                        "隐私政策",
                        "https://portal.example/#/Privacy");
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the three views given this listener in initView reach this method; the links and
        // the back button have their own listeners.
        if (v.getId() == R.id.btn_regist) {
            toRegist();
        } else if (v.getId() == R.id.tv_idcard_type) {
            showCardTypeDialog();
        } else if (v.getId() == R.id.rl_nation) {
            Intent intent = new Intent(this, SelectNationActivity.class);
            // The chosen nation comes back in onActivityResult under REQUEST_NATION_CODE.
            startActivityForResult(intent, REQUEST_NATION_CODE);
        }
    }

    /**
     * 选择证件类型
     */
    private void showCardTypeDialog() {
        if (cardTypeDialog == null) {
            final List<LocalDataBean> localDataBeans = LocalData.getCardTypeList();
            LocalWheelAdapter<LocalDataBean> adapter = new LocalWheelAdapter<>(localDataBeans);
            cardTypeDialog = WheelSelectDialog.showSelectWheelDialog(this, adapter, new OnWheelSelectedListener() {
                @Override
                public void onItemSelectedListener(int index) {
                    cardTypeDialog.dismiss();

                    LocalDataBean bean = localDataBeans.get(index);
                    tvIdCardType.setText(bean.getValue());
                    // The tag holds the key and the text holds the display value; toRegist reads
                    // the tag back as cardType.
                    tvIdCardType.setTag(bean.getKey());

                    // 支付宝刷脸的证件类型不显示国籍
                    rlNation.setVisibility(LocalData.isAlipayFace(bean.getKey()) ? View.GONE : View.VISIBLE);
                    // Each selection resets the nation to that type's default, replacing any
                    // earlier choice made in SelectNationActivity.
                    tvNation.setText(LocalData.getShowNation(bean.getKey()).getNatChnAbbrName());
                    nationCode = LocalData.getShowNation(bean.getKey()).getThreeLettrtCode();

                    // When canSelectNation returns true the row is disabled, so it cannot open
                    // SelectNationActivity and the default nation set above stays.
                    rlNation.setEnabled(!LocalData.canSelectNation(bean.getKey()));
                }
            });
        }
        cardTypeDialog.show();
    }

    private void toRegist() {
        // The agreement box is checked first, so while it is unchecked no input is read into the
        // fields.
        if (!mCkAgree.isChecked()) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_pagree));
            return;
        }
        // The fields are overwritten on every attempt, even one that then fails a check below.
        phone = mEtPhone.getText().toString().trim();
        pwd = mEtPwd.getmEtPwd().getText().toString().trim();
        String surePwd = mEtConfirmPwd.getmEtPwd().getText().toString().trim();
        realname = mEtRealName.getText().toString().trim();
        idcard = mEtIdCard.getText().toString().trim();
        cardType = tvIdCardType.getTag();

        // Checks stop at the first failure with a toast, in this order: phone, password rules,
        // confirmation, match, real name, card type, then the checks for that type.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrsjh));
            return;
        }
        if (!ValidateUtils.isPhoneNum(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_login_erroraccount));
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrmm));
            return;
        }

        if (!ValidateUtils.isTruePassword(pwd)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_login_errorpwd));
            return;
        }
        if (TextUtils.isEmpty(surePwd)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qzcsrmm));
            return;
        }
        if (!pwd.equals(surePwd)) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_notsame));
            return;
        }
        if (TextUtils.isEmpty(realname)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrzsxm));
            return;
        }
        if (cardType == null) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_idcard_type_hint));
            return;
        }

        // Only type "01" goes through ValidateUtils.isIdCard; the other listed types need only a
        // non-empty number. A type not in this chain returns without any toast or request.
        if ("01".equals(cardType.toString())) {
            if (TextUtils.isEmpty(idcard)) {
                ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrsfzh));
                return;
            }
            if (!ValidateUtils.isIdCard(idcard)) {
                ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrzqdsfzh));
                return;
            }
        } else if ("04".equals(cardType.toString())) {
            if (TextUtils.isEmpty(idcard)) {
                ToastUtils.showShortToast("请输入香港特区护照/港澳居民来往内地通行证");
                return;
            }
        } else if ("05".equals(cardType.toString())) {
            if (TextUtils.isEmpty(idcard)) {
                ToastUtils.showShortToast("请输入澳门特区护照/港澳居民来往内地通行证");
                return;
            }
        } else if ("06".equals(cardType.toString())) {
            if (TextUtils.isEmpty(idcard)) {
                ToastUtils.showShortToast("请输入台湾居民来往大陆通行证");
                return;
            }
        } else if ("07".equals(cardType.toString())) {
            if (TextUtils.isEmpty(idcard)) {
                ToastUtils.showShortToast("请输入台外国人永久居留证");
                return;
            }
        } else if ("17".equals(cardType.toString())) {
            if (TextUtils.isEmpty(idcard)) {
                ToastUtils.showShortToast("请输入港澳/港澳台居民居住证");
                return;
            }
        } else if ("18".equals(cardType.toString())) {
            if (TextUtils.isEmpty(idcard)) {
                ToastUtils.showShortToast("请输入台湾/港澳台居民居住证");
                return;
            }
        } else if ("08".equals(cardType.toString())) {
            if (TextUtils.isEmpty(idcard)) {
                ToastUtils.showShortToast("请输入定居国外的中国公民护照");
                return;
            }
        } else {
            return;
        }

        // Both callbacks dismiss this loading indicator before acting on the answer.
        showLoading();
        new RegisterCheckReq() {
            @Override
            public void onRegistSuc(boolean isRegistSuc) {
                dismissLoading();
                if (!isRegistSuc) {
                    // A false result means the phone and ID are not registered yet, which is the
                    // only case that goes on to the face check.
                    goFaceCheck(phone, pwd, realname, idcard, cardType.toString());
                } else {
                    ToastUtils.showShortToast("手机或者身份证号已注册");
                }
            }

            @Override
            public void onRegistFail(String errorMsg) {
                dismissLoading();
                ToastUtils.showShortToast(errorMsg);
            }
        }.registerCheck(phone, idcard);
    }

    /**
     * Chooses the face-check path by certType. The parameters are final so that the anonymous
     * callback can capture them and pass them to requestRegister.
     */
    private void goFaceCheck(final String phone, final String pwd, final String realname, final String idcard, final String certType) {
        // 如果是支付宝刷脸
        if (LocalData.isAlipayFace(certType)) {
            new AliPayMotionUtil() {
                @Override
                protected void onMotionSuc(AuthResultBean motionResultBean) {
                    requestRegister(phone, pwd, realname, idcard, certType);
                }

                @Override
                protected void onMotionFaceSuc(AuthResultBean motionResultBean) {
                }

                @Override
                protected void onMotionFail(String errMsg) {
                    ToastUtils.showShortToast(errMsg);
                    dismissLoading();
                }
            }.startMotion(this, idcard, realname, phone, "1", certType, false);

        } else {
            // The outcome arrives in onActivityResult under
            // FaceCheckActivity.FACE_CHECK_REQUEST_CODE.
            FaceCheckActivity.startFaceCheck(this, idcard, realname, certType, nationCode, "1");
        }
    }

    /**
     * Sends the registration. On success it stores the phone in Hawk under "HNYBUSER_ACCT", opens
     * LoginActivity and finishes this screen; on failure it shows the server message and keeps the
     * form open.
     */
    private void requestRegister(final String phone, final String pwd, final String realname, final String idcard, final String certType) {
        showLoading();
        new RegistReq() {

            @Override
            public void onRegistSuc(boolean isRegistSuc) {
                dismissLoading();
                ToastUtils.showLongToast(getString(R.string.string_regist_suc));
                Hawk.put("HNYBUSER_ACCT", phone);
                startActivity(new Intent(RegistActivity.this, LoginActivity.class));
                finish();
            }


            @Override
            public void onRegistFail(String errorMsg) {
                dismissLoading();
                ToastUtils.showLongToast(errorMsg);
            }
        }.regist(pwd, phone, idcard, realname, certType);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The card type is stored as a String because the array holds only strings; a null card
        // type stays null.
        outState.putStringArray("form", new String[]{phone, pwd, realname, idcard, cardType == null ? null : cardType.toString()});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NATION_CODE) {
            /*
             * 获取选择国籍界面返回的结果
             * */
            if (resultCode == RESULT_OK && data != null) {
                tvNation.setText(data.getStringExtra("nation_name"));
                nationCode = data.getStringExtra("nation_code");
            }
        }else if (requestCode == FaceCheckActivity.FACE_CHECK_REQUEST_CODE) {
            // 人脸识别界面返回的结果
            if(resultCode == RESULT_OK && data != null){
                // A missing extra counts as failure through the false default.
                boolean result = data.getBooleanExtra("CHECK_RESULT", false);
                if(result){
                    // Uses the values kept since toRegist, or restored in initView after a
                    // recreation, not the current input contents.
                    requestRegister(phone, pwd, realname, idcard, cardType.toString());
                }else{
                    new XPopup.Builder(this).asConfirm("提示", "人脸识别失败", "", "确定", null, null, true).show();
                }
            }

        }
    }
}
