/*
 * Runs face verification before another screen may go on. A button tap first asks for camera and
 * phone-state permissions, then toFace reads the logged-in user and picks one of two flows by
 * certificate type: the AliPayMotionUtil flow, or FaceCheckActivity. The AliPayMotionUtil outcome
 * is read back in onNewIntent when the activity is re-entered, and the FaceCheckActivity outcome
 * in onActivityResult. Both success paths set RESULT_CODE_MOTION and finish, so the calling screen
 * can treat that result code as proof of a passed check.
 */
package cn.melreza.app.chongqing.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.AuthResultBean;
import cn.melreza.app.chongqing.model.LocalData;
import cn.melreza.app.chongqing.motion.AliPayMotionUtil;
import cn.melreza.app.commonlib.permission.PermissionManager;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

/**
 * @fileName: cn.melreza.app.chongqing.ui.MotionFaceActivity.java
 * @description: 人脸识别页面
 */
public class MotionFaceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The result code both success paths set. The caller compares against this value, so it must
     * stay distinct from any other result it checks.
     */
    public static final int RESULT_CODE_MOTION = 1000;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        ((TextView)findViewById(R.id.tv_centertitle)).setText(getResources().getString(R.string.string_change_rlsb));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_motionface).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_real_pwd;
    }

    //获取返回参数
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A fresh AliPayMotionUtil is built for each incoming intent. Its onMotionFaceSuc is
        // empty, so only onMotionSuc (success) and onMotionFail (toast, then close) affect this
        // screen.
        AliPayMotionUtil motionUtil = new AliPayMotionUtil() {
            @Override
            protected void onMotionFaceSuc(AuthResultBean motionResultBean) {

            }

            @Override
            protected void onMotionSuc(AuthResultBean motionResultBean) {
                setResult(RESULT_CODE_MOTION);
                finish();
            }

            @Override
            protected void onMotionFail(String errMsg) {
                ToastUtils.showLongToast(errMsg);
                finish();
            }
        };
        // The result is queried only when the util reports a non-empty certify id. An intent that
        // arrives without one is ignored and the screen stays open.
        if(!TextUtils.isEmpty(motionUtil.getmCertifyId())){
            motionUtil.getMotionResult(this,motionUtil.getmCertifyId(),"3", false);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.iv_back){
            finish();
        }else if(v.getId()==R.id.btn_motionface){
            // If permission is denied nothing happens, so the user can tap the button again to
            // retry. The request code handed to the permission helper is 0.
            new PermissionManager() {
                @Override
                protected void onGetAllPermissionSuc(List<String> permission) {
                    toFace();
                }

                @Override
                protected int getRequestCode() {
                    return 0;
                }

                @Override
                protected void onPermissDenied(List<String> permission) {

                }
            }.getPermissionGroups(this, "人脸识别，需要获取摄像头、设备状态权限", Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        }
    }

    private void toFace() {
        try {
            UserInfo userInfo = UserController.getUserInfo();
            // The certificate type alone decides the flow. Types that LocalData.isAlipayFace
            // accepts start the AliPayMotionUtil flow, and all other types go to
            // FaceCheckActivity.
            if(LocalData.isAlipayFace(userInfo.getCertType())){
                AliPayMotionUtil mAliPayMotionUtil = new AliPayMotionUtil() {
                    @Override
                    protected void onMotionFaceSuc(AuthResultBean motionResultBean) {

                    }

                    @Override
                    protected void onMotionSuc(AuthResultBean motionResultBean) {
                        setResult(RESULT_CODE_MOTION);
                        finish();
                    }

                    @Override
                    protected void onMotionFail(String errMsg) {
                        ToastUtils.showLongToast(errMsg);
                        finish();
                    }
                };
                mAliPayMotionUtil.startMotion(MotionFaceActivity.this, false);
            }else{
                // The outcome of this screen comes back through onActivityResult under
                // FACE_CHECK_REQUEST_CODE.
                FaceCheckActivity.startFaceCheck(this,userInfo.getCertNo(),userInfo.getName(),userInfo.getCertType(),"","3");
            }
        } catch (UserException e) {
            // Missing user info is rethrown unchecked here, so it crashes the screen instead of
            // sending the user to login.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with the face-check request code counts, and null data is ignored. A
        // missing CHECK_RESULT extra defaults to false, so it shows the failure toast and leaves
        // the screen open for another try.
        if(requestCode==FaceCheckActivity.FACE_CHECK_REQUEST_CODE && resultCode==Activity.RESULT_OK){
            if(data != null){
                boolean result = data.getBooleanExtra("CHECK_RESULT", false);
                if(result){
                    setResult(RESULT_CODE_MOTION);
                    finish();
                }else{
                    ToastUtils.showShortToast("人脸识别失败！");
                }
            }
        }
    }
}
