/*
 * Drives sign-in by account, password and a picture captcha, and switches to a face check when the
 * server asks for a device check. initView wires the widgets and fills in the last saved account,
 * onResume loads a fresh captcha, and the login button runs startLogin and then doLogin. A plain
 * login saves the tokens and calls getUserInfo. A device-check reply opens showTrustDialog, which
 * leads either to Alipay motion verification or to permissions and the RenlaRel face video, whose
 * result returns in onActivityResult. Every success path ends in getUserInfo, which may require
 * real-name certification before loginSuc saves state and closes the screen.
 */
package cn.melreza.app.chongqing.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.apireq.ALiPayQueryResultReq;
import cn.melreza.app.chongqing.apireq.GetCardApproveReq;
import cn.melreza.app.chongqing.apireq.GetImgCodeReq;
import cn.melreza.app.chongqing.model.AuthResultBean;
import cn.melreza.app.chongqing.model.LocalData;
import cn.melreza.app.chongqing.motion.AliPayMotionUtil;
import cn.melreza.app.chongqing.pop.RealNamePop;
import cn.melreza.app.chongqing.util.Base64Utils;
import cn.melreza.app.chongqing.util.Jump2LoginUtil;
import cn.melreza.app.chongqing.util.PopDialogUtil;
import cn.melreza.app.chongqing.util.StartWebviewUtil;
import cn.melreza.app.chongqing.views.PwdEdittext;
import cn.melreza.app.commonlib.permission.PermissionManager;

import com.jaeger.library.StatusBarUtil;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.ALiPayInitializeBean;
import com.dorleren.baseandroiddevlibrary.user.GetUserInfoReq;
import com.dorleren.baseandroiddevlibrary.user.ImgCodBean;
import com.dorleren.baseandroiddevlibrary.user.LoginBean;
import com.dorleren.baseandroiddevlibrary.user.LoginReq;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.CenterToastUtil;
import com.dorleren.baseandroiddevlibrary.utils.SecurityUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.dorleren.baseandroiddevlibrary.utils.ValidateUtils;
import com.lxj.xpopup.XPopup;
import com.orhanobut.hawk.Hawk;

import hand.certification.yiwei.com.ewaymoudle.RenlaRelFace;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the shared click listener for the login button, register link, fingerprint row,
 * forgotten-password link, clear icon and captcha image; the back arrow and the two agreement
 * links have their own anonymous listeners.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    EditText mEtAccount;
    private ImageView mIvDel;
    private PwdEdittext mEtPwd;
    private Button mBtnLogin;
    private LinearLayout mLlFingerLogin;
    private LinearLayout mLlOtherLogin;
    private CheckBox mCkAgree;
    private ImageView mIvImgCode;
    private EditText mEtImgCode;
    /**
     * Captcha data from the latest fetch that returned an image; doLogin passes it to loginAES
     * together with the typed code. It stays null until such a fetch succeeds, and a failed fetch
     * keeps both the previous bean and the previous picture.
     */
    private ImgCodBean mCurImgCodeBean = null;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Light mode gives dark status-bar icons, which stay readable on the white bar colour set
        // just below.
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, Color.WHITE, 1);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_centertitle)).setText(getResources().getString(R.string.string_login_dl));
        mEtAccount = findViewById(R.id.et_account);
        mIvDel = findViewById(R.id.iv_del);
        mIvDel.setOnClickListener(this);
        mEtPwd = findViewById(R.id.pwd_input);
        mEtPwd.setIsShowPwdControl(true);
        mEtPwd.setHint(getResources().getString(R.string.string_login_pwdhint));
        mBtnLogin = findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);
        mIvImgCode = findViewById(R.id.iv_imgcode);
        mIvImgCode.setOnClickListener(this);
        mEtImgCode = findViewById(R.id.et_imgcode);
        findViewById(R.id.tv_regist).setOnClickListener(this);
        findViewById(R.id.ll_finger).setOnClickListener(this);
        findViewById(R.id.tv_forgetpwd).setOnClickListener(this);
        mCkAgree = findViewById(R.id.ck_agree);
        // Fills in the account that loginSuc saved under HNYBUSER_ACCT. The clear icon shows only
        // when the field has text, and the watcher below keeps that rule while the user types.
        String lastLoginAccount = Hawk.get("HNYBUSER_ACCT", "");
        if (!TextUtils.isEmpty(lastLoginAccount)) {
            mEtAccount.setText(lastLoginAccount);
            mIvDel.setVisibility(View.VISIBLE);
        } else {
            mIvDel.setVisibility(View.GONE);
        }
        mEtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs on every edit, including the programmatic setText("") from the clear icon,
                // so clearing the field also hides the icon.
                if (!TextUtils.isEmpty(charSequence)) {
                    mIvDel.setVisibility(View.VISIBLE);
                } else {
                    mIvDel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mLlFingerLogin = findViewById(R.id.ll_finger);
        mLlOtherLogin = findViewById(R.id.ll_otherlogin);
        findViewById(R.id.tv_yhxy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartWebviewUtil.startWebview(LoginActivity.this, "用户协议",
                        "https://portal.example/hsa-pss-wechat-chongqing/#/RegistAgree");
            }
        });
        findViewById(R.id.tv_yszc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartWebviewUtil.startWebview(LoginActivity.this, "隐私政策",
                        "https://portal.example/hsa-pss-wechat-chongqing/#/Privacy");

            }
        });
        isShowOtherLogin();
    }

    /**
     * Requests a new captcha and decodes its Base64 image into the ImageView. It runs on resume,
     * on tapping the image, and after each failed login, failed Alipay query, failed motion check
     * or cancelled trust dialog, so every retry uses a new image.
     */
    final void getImgCode() {
        new GetImgCodeReq() {
            @Override
            public void onGetImgCodeSuc(ImgCodBean imgCodBean) {
                if (TextUtils.isEmpty(imgCodBean.getImgCode())) {
                    ToastUtils.showShortToast("图形验证码获取失败");
                } else {
                    Bitmap bitmap = Base64Utils.base64ToBitmapSplit(imgCodBean.getImgCode());
                    mIvImgCode.setImageBitmap(bitmap);
                    // Stored only together with a displayed image, so the bean sent at login
                    // belongs to the picture the user sees.
                    mCurImgCodeBean = imgCodBean;
                }
            }

            @Override
            public void onGetImgCodeFail(String errorMsg) {
                ToastUtils.showShortToast(errorMsg);
            }
        }.getImgCode();
    }

    /**
     * Reads the finger-unlock switch stored under HNYBSWICHFINGERUNLOCK followed by the current
     * user's psnId, defaulting to false. If getting the user throws UserException, the catch hides
     * both the fingerprint row and the other-login row.
     */
    private void isShowOtherLogin() {
        try {
            boolean fingerUnlockOn = Hawk.get("HNYBSWICHFINGERUNLOCK" + UserController.getUserInfo().getPsnId(), false);
            if (fingerUnlockOn) {
                mLlFingerLogin.setVisibility(View.GONE);
                mLlOtherLogin.setVisibility(View.GONE);
            } else {
                mLlFingerLogin.setVisibility(View.GONE);
                mLlOtherLogin.setVisibility(View.GONE);
            }
        } catch (UserException e) {
            e.printStackTrace();
            mLlFingerLogin.setVisibility(View.GONE);
            mLlOtherLogin.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowOtherLogin();
        // Loads a new captcha on every resume, including the return from registration, password
        // reset and the face screens.
        getImgCode();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_login) {
            startLogin();
        } else if (view.getId() == R.id.tv_regist) {
            startActivity(new Intent(this, RegistActivity.class));
        } else if (view.getId() == R.id.ll_finger) {
            Jump2LoginUtil jump2LoginUtil = new Jump2LoginUtil();
            jump2LoginUtil.jump2Login(this, getString(R.string.string_regist_unfinger));
        } else if (view.getId() == R.id.tv_forgetpwd) {
            startActivity(new Intent(this, ForgetPwdActivity.class));
        } else if (view.getId() == R.id.iv_del) {
            // Clearing the text fires the watcher in initView, which hides this icon.
            mEtAccount.setText("");
        } else if (view.getId() == R.id.iv_imgcode) {
            getImgCode();
        }
    }

    /**
     * Runs its checks in a fixed order and stops at the first failure with a toast: agreement box,
     * empty account, empty password, account format, empty captcha. The account must pass either
     * the ID-card check or the phone-number check, so either kind of number works as the login
     * name.
     */
    private void startLogin() {
        if (!mCkAgree.isChecked()) {
            ToastUtils.showShortToast(getResources().getString(R.string.string_regist_pagree));
            return;
        }

        String strPwd = mEtPwd.getmEtPwd().getText().toString().trim();
        String account = mEtAccount.getText().toString().trim();
        String imgcode = mEtImgCode.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_emptyaccount));
            return;
        }
        if (TextUtils.isEmpty(strPwd)) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_emptypwd));
            return;
        }
        if (!(ValidateUtils.isIdCard(account) || ValidateUtils.isPhoneNum(account))) {
            CenterToastUtil.showShortToast(getResources().getString(R.string.string_login_erroraccount));
            return;
        }
        if (TextUtils.isEmpty(imgcode)) {
            CenterToastUtil.showShortToast("请输入验证码");
            return;
        }
        // doLogin reads the three fields again instead of taking the values checked here.
        doLogin();
    }

    /**
     * Set by showTrustDialog from the device-check reply. onActivityResult later sends its
     * certificate type, nation, number and name with the face images, so it must be set before the
     * face video starts.
     */
    private ALiPayInitializeBean initializeBean;

    /**
     * Shown when loginAES reports a device check. Confirming starts face verification. Cancelling
     * clears both stored tokens and mUserInfo and loads a new captcha, which leaves the user on
     * the form.
     */
    private void showTrustDialog(final ALiPayInitializeBean bean) {
        this.initializeBean = bean;
        PopDialogUtil.showConfirmCusDialog(this, "温馨提示", "该设备非常用设备,请进行人脸识别", "确定", "取消", () -> {
            // The certificate type chooses the path: types that LocalData accepts use Alipay
            // motion verification, and all others get permissions and then the RenlaRel face video.
            if (LocalData.isAlipayFace(bean.getCertType())) {
                // The loading indicator stays up through the motion check and the result query.
                // The failure callbacks dismiss it, and on success getUserInfo or loginSuc does.
                showLoading();
                new AliPayMotionUtil() {
                    @Override
                    protected void onMotionSuc(AuthResultBean authResultBean) {
                        // Sends the motion result's certifyId with the certificate name, number
                        // and type, the value "1" and the typed account; success returns a
                        // LoginBean whose tokens are stored as in a password login.
                        new ALiPayQueryResultReq() {
                            @Override
                            public void onALiPayQuerySuc(LoginBean loginBean) {
                                Hawk.put("HNYBACCESSTOKEN", loginBean.getAccessToken());
                                Hawk.put("HNYBREFRESHTOKEN", loginBean.getRefreshToken());
                                // Passes true so that loginSuc posts the sticky trust_device event
                                // after this face-verified login.
                                LoginActivity.this.getUserInfo(true);
                            }

                            @Override
                            public void onALiPayQueryFail(String errorMsg) {
                                dismissLoading();
                                getImgCode();
                                CenterToastUtil.showShortToast(errorMsg);
                            }
                        }.onALiPayQuery(authResultBean.getCertifyId(), bean.getCertName(), bean.getCertNo(), bean.getCertType(), "1", mEtAccount.getText().toString().trim());
                    }

                    // Left empty; this flow acts only on onMotionSuc and onMotionFail.
                    @Override
                    protected void onMotionFaceSuc(AuthResultBean authResultBean) {

                    }

                    @Override
                    protected void onMotionFail(String errorMsg) {
                        ToastUtils.showShortToast(errorMsg);
                        getImgCode();
                        dismissLoading();
                    }
                }.startMotion(LoginActivity.this, bean.getCertNo(), bean.getCertName(), bean.getPhoneNo(), "1", bean.getCertType(), false);
            } else {
                // The RenlaRel path needs runtime permissions first. goFaceCheck runs only from
                // the permission callbacks or after the settings screen returns.
                getStorePermission();
            }
        }, () -> {
            Hawk.put("HNYBACCESSTOKEN", "");
            Hawk.put("HNYBREFRESHTOKEN", "");
            mUserInfo = null;
            getImgCode();
        });


    }

    /**
     * Shows the loading indicator, AES-encrypts the password with SecurityUtil and sends it with
     * the account, the typed captcha and the captcha bean. The reply takes one of three paths:
     * save the tokens and call getUserInfo without a trust event, fail and refresh the captcha, or
     * hand a device check to showTrustDialog. Exceptions thrown while encrypting or building the
     * request are only printed.
     */
    private void doLogin() {
        showLoading();
        String strPwd = mEtPwd.getmEtPwd().getText().toString().trim();
        String account = mEtAccount.getText().toString().trim();
        String imgcode = mEtImgCode.getText().toString().trim();
        try {
            new LoginReq() {
                @Override
                public void onLoginSuc(LoginBean loginBean) {
                    Hawk.put("HNYBACCESSTOKEN", loginBean.getAccessToken());
                    Hawk.put("HNYBREFRESHTOKEN", loginBean.getRefreshToken());
                    LoginActivity.this.getUserInfo(false);
                }

                @Override
                public void onLoginFail(String errorMsg) {
                    dismissLoading();
                    getImgCode();
                    CenterToastUtil.showShortToast(errorMsg);
                }

                @Override
                public void onDeviceCheck(ALiPayInitializeBean aLiPayInitializeBean) {
                    dismissLoading();
                    showTrustDialog(aLiPayInitializeBean);
                }
            }.loginAES(SecurityUtil.encryptAES(strPwd), account, imgcode, mCurImgCodeBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigned only when getUserInfo returns a certified user, and cleared when the trust dialog
     * is cancelled.
     */
    private UserInfo mUserInfo;

    /**
     * Fetches the profile and treats a crtfState of "0" or empty as not yet certified. In that
     * case it shows RealNamePop, and on success calls itself again with the same flag, repeating
     * until the state changes or a request fails. Any other state goes to loginSuc. askTrustDevice
     * is false from a password login and true from both face paths.
     */
    final void getUserInfo(final boolean askTrustDevice) {
        new GetUserInfoReq() {
            @Override
            public void onGetUserInfoSuc(UserInfo userInfo) {
                if ("0".equals(userInfo.getCrtfState()) || TextUtils.isEmpty(userInfo.getCrtfState())) {
                    dismissLoading();
                    CenterToastUtil.showShortToast(getString(R.string.string_sm_smplease));
                    XPopup.Builder builder = new XPopup.Builder(LoginActivity.this);
                    // The popup captures askTrustDevice, so the trust event is kept through the
                    // certification step.
                    builder.asCustom(new RealNamePop(LoginActivity.this) {
                        @Override
                        protected void onReaNameSuc(boolean isSuc) {
                            LoginActivity.this.showLoading();
                            LoginActivity.this.getUserInfo(askTrustDevice);
                        }

                        @Override
                        protected void onReaNameFail(String errMsg) {
                            LoginActivity.this.dismissLoading();
                            CenterToastUtil.showShortToast(errMsg);
                        }
                    }).show();
                } else {
                    mUserInfo = userInfo;
                    loginSuc(userInfo, askTrustDevice);
                }
            }

            @Override
            public void onGetUserInfoFail(String errorMsg) {
                dismissLoading();
                CenterToastUtil.showShortToast(errorMsg);
            }
        }.getUserInfo();
    }

    /**
     * Finishes the login: dismisses loading, saves a SHA-256 hash of the password as it is in the
     * field at this moment, marks the user as logged in, saves the account for the next prefill,
     * optionally posts the trust event and closes the screen.
     */
    private void loginSuc(final UserInfo userInfo, boolean askTrustDevice) {
        dismissLoading();
        CenterToastUtil.showShortToast("登录成功");
        Hawk.put("HNYBPERSONALINFO", SecurityUtil.sha256Encode(mEtPwd.getmEtPwd().getText().toString().trim()));
        UserController.setLoginSuc(userInfo);
        Hawk.put("HNYBUSER_ACCT", mEtAccount.getText().toString().trim());
        // A sticky post stays in EventBus after this activity finishes, so a subscriber that
        // registers later still receives trust_device.
        if (askTrustDevice) {
            EventBus.getDefault().postSticky("trust_device");
        }
        finish();
    }

    /**
     * Request code for the all-files-access settings screen; onActivityResult matches it to
     * restart the face flow.
     */
    private static final int REQUEST_MANAGE_FILES_ACCESS = 100;

    /**
     * 获取存储权限操作
     */
    private void getStorePermission() {
        // Chooses the permission set by API level. Level 33 and up asks for camera,
        // READ_MEDIA_IMAGES and phone state. Levels 30 to 32 ask for camera and phone state, then
        // open the all-files-access settings unless the app already manages external storage.
        // Below 30 it asks for camera, both external-storage permissions and phone state. Every
        // denial callback is empty, so a denial ends the flow with no message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            new PermissionManager() {
                @Override
                protected int getRequestCode() {
                    return 0;
                }

                @Override
                protected void onPermissDenied(List<String> list) {

                }

                @Override
                protected void onGetAllPermissionSuc(List<String> list) {
                    // All three branches finish the screen instead of starting the face video when
                    // getIntent returns null.
                    if (getIntent() == null) {
                        finish();
                    } else {
                        goFaceCheck();
                    }
                }
            }.getPermissionGroups(this, "人脸识别需要摄像头、设备信息和文件读写权限"
                    , Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_PHONE_STATE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            new PermissionManager() {
                @Override
                protected int getRequestCode() {
                    return 0;
                }

                @Override
                protected void onPermissDenied(List<String> list) {

                }

                @Override
                protected void onGetAllPermissionSuc(List<String> list) {
                    // The SDK test repeats the outer branch's condition, so only the
                    // storage-manager state decides here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                            && !Environment.isExternalStorageManager()) {
                        // The package: URI opens the settings page for this app; its return
                        // arrives in onActivityResult under REQUEST_MANAGE_FILES_ACCESS.
                        Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        permissionIntent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(permissionIntent, REQUEST_MANAGE_FILES_ACCESS);
                    } else {
                        if (getIntent() == null) {
                            finish();
                        } else {
                            goFaceCheck();
                        }
                    }
                }
            }.getPermissionGroups(this, "人脸识别需要摄像头、设备信息和文件读写权限"
                    , Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        } else {
            new PermissionManager() {
                @Override
                protected int getRequestCode() {
                    return 0;
                }

                @Override
                protected void onPermissDenied(List<String> list) {

                }

                @Override
                protected void onGetAllPermissionSuc(List<String> list) {
                    if (getIntent() == null) {
                        finish();
                    } else {
                        goFaceCheck();
                    }
                }
            }.getPermissionGroups(this, "人脸识别需要摄像头、设备信息和文件读写权限"
                    , Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        }


    }

    /**
     * 前往人脸识别操作
     */
    private void goFaceCheck() {
        // Starts the RenlaRel face video; its result returns to onActivityResult under
        // RenlaRelFace.REQUEST_CODE.
        RenlaRelFace.getInstance().toVideo(this, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The face video flow and the all-files-access settings screen each have their own code.
        if (requestCode == RenlaRelFace.REQUEST_CODE) {
            // Only result code 111 carries the captured face images. Any other result falls
            // through and does nothing.
            if (resultCode == FaceCheckActivity.FACE_RESULT_CODE) {
                if (data != null) {
                    String images = data.getStringExtra("images");
                    // Nothing is sent, and no loading indicator is shown, unless the images extra
                    // holds text.
                    if (images != null && images.length() > 0) {
                        showLoading();
                        // The Base64 images get the data:image/jpg;base64, prefix to form a data
                        // URI. They are sent with the certificate fields saved by showTrustDialog,
                        // the value "1" and the typed account. Only the by-device success is acted
                        // on: it stores the tokens and continues with getUserInfo(true), as the
                        // Alipay path does.
                        new GetCardApproveReq() {
                            @Override
                            public void onGetCardApproveByDeviceSuc(LoginBean loginBean) {
                                Hawk.put("HNYBACCESSTOKEN", loginBean.getAccessToken());
                                Hawk.put("HNYBREFRESHTOKEN", loginBean.getRefreshToken());
                                LoginActivity.this.getUserInfo(true);
                            }

                            // Left empty; this request's success is handled through
                            // onGetCardApproveByDeviceSuc.
                            @Override
                            public void onGetCardApproveSuc(String ysbm) {

                            }

                            @Override
                            public void onGetCardApproveFail(String errorMsg) {
                                dismissLoading();
                                CenterToastUtil.showShortToast(errorMsg);
                            }
                        }.getCardApproveByDevice(initializeBean.getCertType(), initializeBean.getNation(), initializeBean.getCertNo(), initializeBean.getCertName()
                                , "data:image/jpg;base64," + images, "1", mEtAccount.getText().toString().trim());
                    }
                }
            }
        } else if (requestCode == REQUEST_MANAGE_FILES_ACCESS) {
            // Starts the face video again on any return from the settings screen, without checking
            // the result code or whether access was granted.
            goFaceCheck();
        }

    }

}
