/*
 * Lets a registered user set a new password after proving who they are. goCheckParam reads and
 * validates the form, RegisterCheckReq confirms that the phone and document number are registered,
 * and goFaceCheck then runs either AliPayMotionUtil or FaceCheckActivity, depending on the chosen
 * document type. Both paths end in reqFindPwd, which sends the hashed new password and opens
 * LoginActivity on success. The checked values stay in member fields between these asynchronous
 * steps, and onSaveInstanceState and initView carry them across a recreation.
 */
package cn.melreza.app.chongqing.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.adapter.LocalWheelAdapter;
import cn.melreza.app.chongqing.apireq.ForgetPwdReq;
import cn.melreza.app.chongqing.apireq.RegisterCheckReq;
import cn.melreza.app.chongqing.listener.OnWheelSelectedListener;
import cn.melreza.app.chongqing.model.AuthResultBean;
import cn.melreza.app.chongqing.model.LocalData;
import cn.melreza.app.chongqing.model.LocalDataBean;
import cn.melreza.app.chongqing.motion.AliPayMotionUtil;
import cn.melreza.app.chongqing.util.WheelSelectDialog;
import cn.melreza.app.chongqing.views.PwdEdittext;

import com.jaeger.library.StatusBarUtil;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.CenterToastUtil;
import com.dorleren.baseandroiddevlibrary.utils.SecurityUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.dorleren.baseandroiddevlibrary.utils.ValidateUtils;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtPhone;
    private PwdEdittext mEtPwd;
    private PwdEdittext mEtConfirmPwd;
    private EditText mEtIdCard;
    private EditText et_realname;
    private TextView tvIdCardType;
    private RelativeLayout rlNation;
    public static final int REQUEST_NATION_CODE = 0x65;
    private TextView tvNation;
    /**
     * These are filled by goCheckParam or restored by initView, and the later steps read them
     * instead of the views.
     */
    private String phone;
    private String pwd;
    private String idcard;
    private String realName;
    /**
     * Holds the tag of tvIdCardType, which is the key of the chosen document type. It is null
     * until a type is picked, and a String after a restore.
     */
    private Object cardType;
    /**
     * Set from the card type dialog or from the nation picker result, and passed only to
     * FaceCheckActivity.
     */
    private String nationCode;//国籍
    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, Color.WHITE,1);
        TextView tvTitle = findViewById(R.id.tv_centertitle);
        tvTitle.setText(getResources().getString(R.string.string_find_pwd));
        mEtPhone = findViewById(R.id.et_account);
        mEtPwd = findViewById(R.id.pwd_input);
        mEtPwd.setIsShowPwdControl(true);
        mEtPwd.setHint(getResources().getString(R.string.string_regist_pwdhint));
        mEtConfirmPwd = findViewById(R.id.surepwd_input);
        mEtConfirmPwd.setHint(getResources().getString(R.string.string_regist_surepwdhint));
        mEtConfirmPwd.setIsShowPwdControl(true);
        mEtIdCard = findViewById(R.id.et_idcard);
        et_realname = findViewById(R.id.et_realname);
        tvIdCardType = findViewById(R.id.tv_idcard_type);
        rlNation = findViewById(R.id.rl_nation);
        tvNation=findViewById(R.id.tv_nation);
        findViewById(R.id.tv_idcard_type).setOnClickListener(this);
        findViewById(R.id.btn_regist).setOnClickListener(this);
        rlNation.setOnClickListener(this);
        // The checked form is kept across a recreation while the face check is open, as its
        // result goes on with it.
        if (savedInstanceState != null) {
            // Relies on onSaveInstanceState writing this five-element array in the order phone,
            // pwd, idcard, realName, cardType.
            String[] form = savedInstanceState.getStringArray("form");
            phone = form[0];
            pwd = form[1];
            idcard = form[2];
            realName = form[3];
            // cardType comes back as a String or null rather than the original tag object, and
            // later code only calls toString() on it.
            cardType = form[4];
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_regist) {//申请
            goCheckParam();
        }else if(v.getId() == R.id.tv_idcard_type){
            showCardTypeDialog();
        }else if(v.getId()==R.id.rl_nation){//选择国籍
            // The chosen nation comes back through onActivityResult under REQUEST_NATION_CODE.
            startActivityForResult(new Intent(ForgetPwdActivity.this,SelectNationActivity.class),REQUEST_NATION_CODE);
        }
    }

    /**
     * Built on first use and then reused, so the wheel and its listener are created once per
     * activity.
     */
    private Dialog cardTypeDialog;
    private void showCardTypeDialog() {
        if(cardTypeDialog==null) {
            // Kept final so the listener maps the wheel index back to the same list the adapter
            // shows.
            final List<LocalDataBean> localDataBeans = LocalData.getCardTypeList();
            cardTypeDialog = WheelSelectDialog.showSelectWheelDialog(ForgetPwdActivity.this, new LocalWheelAdapter<>(localDataBeans),
                    new OnWheelSelectedListener() {
                        @Override
                        public void onItemSelectedListener(int index) {
                            ForgetPwdActivity.this.cardTypeDialog.dismiss();
                            LocalDataBean localDataBean = localDataBeans.get(index);
                            tvIdCardType.setText(localDataBean.getValue());
                            // The key is stored as the view's tag, and goCheckParam reads it back
                            // into cardType.
                            tvIdCardType.setTag(localDataBean.getKey());
                            // Types that go through the AliPayMotionUtil path hide the nation row.
                            // Other types show it, preloaded with the nation
                            // LocalData.getShowNation gives for that type.
                            rlNation.setVisibility(LocalData.isAlipayFace(localDataBean.getKey())?View.GONE:View.VISIBLE);
                            tvNation.setText(LocalData.getShowNation(localDataBean.getKey()).getNatChnAbbrName());
                            nationCode = LocalData.getShowNation(localDataBean.getKey()).getThreeLettrtCode();
                            rlNation.setEnabled(!LocalData.canSelectNation(localDataBean.getKey()));
                        }
                    });
        }
        cardTypeDialog.show();
    }
    /**
     * Reads every input into members, then stops at the first rule that fails and shows a toast.
     * The order is phone, name, document, password, then confirmation, and only a fully valid form
     * reaches the network.
     */
    private void goCheckParam() {
        phone = mEtPhone.getText().toString().trim();
        // Both passwords are trimmed, so leading or trailing spaces are dropped before validation
        // and comparison.
        pwd = mEtPwd.getmEtPwd().getText().toString().trim();
        String surePwd = mEtConfirmPwd.getmEtPwd().getText().toString().trim();
        idcard = mEtIdCard.getText().toString().trim();
        realName = et_realname.getText().toString().trim();
        cardType = tvIdCardType.getTag();
        if (TextUtils.isEmpty(phone)) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_regist_qsrsjh));
            return;
        }
        if (!ValidateUtils.isPhoneNum(phone)) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_erroraccount));
            return;
        }
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrzsxm));
            return;
        }
        if(cardType==null){
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_idcard_type_hint));
            return;
        }else if ("01".equals(cardType.toString())) {
            if (TextUtils.isEmpty(idcard)) {
                ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrsfzh));
                return;
            }
            if (!ValidateUtils.isIdCard(idcard)) {
                ToastUtils.showShortToast(getResources().getString(R.string.string_regist_qsrzqdsfzh));
                return;
            }
        }else if("04".equals(cardType.toString())){
            if(TextUtils.isEmpty(idcard)){
                ToastUtils.showShortToast("请输入香港特区护照/港澳居民来往内地通行证");
                return;
            }
        }else if("05".equals(cardType.toString())){
            if(TextUtils.isEmpty(idcard)){
                ToastUtils.showShortToast("请输入澳门特区护照/港澳居民来往内地通行证");
                return;
            }
        }else if("06".equals(cardType.toString())){
            if(TextUtils.isEmpty(idcard)){
                ToastUtils.showShortToast("请输入台湾居民来往大陆通行证");
                return;
            }
        }else if("07".equals(cardType.toString())){
            if(TextUtils.isEmpty(idcard)){
                ToastUtils.showShortToast("请输入台外国人永久居留证");
                return;
            }
        }else if("17".equals(cardType.toString())){
            if(TextUtils.isEmpty(idcard)){
                ToastUtils.showShortToast("请输入港澳/港澳台居民居住证");
                return;
            }
        }else if("18".equals(cardType.toString())){
            if(TextUtils.isEmpty(idcard)){
                ToastUtils.showShortToast("请输入台湾/港澳台居民居住证");
                return;
            }
        }else if("08".equals(cardType.toString())){
            if(TextUtils.isEmpty(idcard)){
                ToastUtils.showShortToast("请输入定居国外的中国公民护照");
                return;
            }
        }else{//未知的证件类型
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_regist_qsrmm));
            return;
        }
        if (!ValidateUtils.isTruePassword(pwd)) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_errorpwd));
            return;
        }
        if (TextUtils.isEmpty(surePwd)) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_regist_qzcsrmm));
            return;
        }
        if (!pwd.equals(surePwd)) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_notsame));
            return;
        }

        // Each callback below dismisses this loading indicator.
        showLoading();
        new RegisterCheckReq() {
            @Override
            public void onRegistSuc(boolean isRegistSuc) {
                dismissLoading();
                // false means the phone or document number was not found. The face check starts
                // only for a registered account.
                if(isRegistSuc){
                    goFaceCheck(phone, pwd, idcard, realName,cardType.toString());
                }else{
                    ToastUtils.showShortToast("手机或者身份证号尚未注册");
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
     * Picks the identity check with the same LocalData.isAlipayFace rule that hid the nation row
     * in the card type dialog.
     */
    private void goFaceCheck(final String phone, final String pwd, final String idcard, String realName, final String certType){
        if(LocalData.isAlipayFace(certType)){//支付宝
            new AliPayMotionUtil(){
                @Override
                protected void onMotionFaceSuc(AuthResultBean motionResultBean) {

                }
                @Override
                protected void onMotionSuc(AuthResultBean motionResultBean) {
                    // A passed check goes straight to the reset request, with the values captured
                    // by goFaceCheck.
                    reqFindPwd(phone, pwd, idcard,certType);
                }
                @Override
                protected void onMotionFail(String errMsg) {
                    // Clears any loading indicator that is still showing and reports the message,
                    // and nothing is reset.
                    dismissLoading();
                    ToastUtils.showShortToast(errMsg);
                }
            }.startMotion(ForgetPwdActivity.this,idcard,realName,phone,"1",certType,false);
        }else{//本地人脸识别
            // The result comes back through onActivityResult under
            // FaceCheckActivity.FACE_CHECK_REQUEST_CODE, and the reset uses the member fields at
            // that point.
            FaceCheckActivity.startFaceCheck(this, idcard, realName,certType,nationCode,"1");
        }
    }
    /**
     * The password is sent as its SHA-256 digest from SecurityUtil.sha256Encode, not as the typed
     * text.
     */
    private void reqFindPwd(final String phone, String pwd, String idcard,String certType) {
        showLoading();
        new ForgetPwdReq() {
            @Override
            public void onResetSuc(boolean isSuc) {
                dismissLoading();
                CenterToastUtil.showShortToast(ForgetPwdActivity.this.getString(R.string.string_change_succ));
                // Stores the phone in Hawk under HNYBUSER_ACCT, then starts a new LoginActivity
                // and finishes this screen.
                Hawk.put("HNYBUSER_ACCT", phone);
                ForgetPwdActivity.this.startActivity(new Intent(ForgetPwdActivity.this, LoginActivity.class));
                ForgetPwdActivity.this.finish();
            }

            @Override
            public void onResetFail(String errorMsg) {
                dismissLoading();
                CenterToastUtil.showShortToast(errorMsg);
            }
        }.resetPwd( SecurityUtil.sha256Encode(pwd), phone,idcard,certType);

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The order must match the reads in initView. The tag is turned into its string so it fits
        // the String array.
        outState.putStringArray("form", new String[]{phone, pwd, idcard, realName, cardType == null ? null : cardType.toString()});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_NATION_CODE){
            // A cancelled pick or missing data leaves the current nation unchanged.
            if(resultCode==RESULT_OK&&data!=null){
                tvNation.setText(data.getStringExtra("nation_name"));
                nationCode = data.getStringExtra("nation_code");
            }
        }else if(requestCode==FaceCheckActivity.FACE_CHECK_REQUEST_CODE){
            // A cancel or null data does nothing and leaves the user on the form.
            if(resultCode==RESULT_OK&&data!=null){
                if(data.getBooleanExtra("CHECK_RESULT",false)){//通过
                    // Reads the member fields, which after a recreation hold the values restored
                    // in initView.
                    reqFindPwd(phone, pwd, idcard,cardType.toString());
                }else{//未通过
                    ToastUtils.showShortToast("人脸识别失败！");
                }
            }
        }
    }
}
