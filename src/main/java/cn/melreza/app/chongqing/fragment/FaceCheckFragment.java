/*
 * Runs a face check for a given ID number and name, or for the logged-in user. faceBuild attaches
 * this fragment to an activity without a container. One of the start methods then validates the
 * inputs, asks for camera and phone-state permissions, and opens VideoActivity2 with the front
 * camera. On its result, the returned base64 image is sent with certNo and name through
 * FaceVerifyReq. Every end of this flow reports to OnFaceCheckListener and then calls
 * backBoFinish, so the fragment lives for a single check.
 */
package cn.melreza.app.chongqing.fragment;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.apireq.FaceVerifyReq;
import cn.melreza.app.commonlib.permission.PermissionManager;

import com.dorleren.baseandroiddevlibrary.fragment.BaseFragment;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import hand.certification.yiwei.com.ewaymoudle.RenlaRelFace;
import hand.certification.yiwei.com.ewaymoudle.VideoActivity2;

import java.util.List;

public class FaceCheckFragment extends BaseFragment {

    /**
     * Kept on the fragment because they are only sent later, from requestFaceVerify, after the
     * camera result arrives.
     */
    private String certNo, name;
    private OnFaceCheckListener onFaceCheckListener;
    /**
     * Passed to FaceVerifyReq; startCheckCurrentUser leaves it as it is, so it stays true unless
     * startCheckUnLogin was called earlier on the same instance.
     */
    private boolean needLogin = true;

    public static FaceCheckFragment faceBuild(FragmentActivity activity) {
        FaceCheckFragment f = new FaceCheckFragment();
        // commitNow runs the add synchronously, so the returned fragment is already attached and
        // the start methods can use getActivity and startActivityForResult right away.
        activity.getSupportFragmentManager().beginTransaction().add(f, "FaceCheck").commitNowAllowingStateLoss();
        return f;
    }

    //活体认证,参数传入
    public void startCheck(String idcard, String name, OnFaceCheckListener onFaceCheckListener) {
        this.certNo = idcard;
        this.name = name;
        needLogin = true;
        this.onFaceCheckListener = onFaceCheckListener;
        // Empty input fails at once, before any permission prompt or camera screen.
        if (TextUtils.isEmpty(idcard) || TextUtils.isEmpty(name)) {
            ToastUtils.showLongToast("身份证或者姓名不能为空");
            if (onFaceCheckListener != null) {
                onFaceCheckListener.onFaceCheckFail();
            }
            backBoFinish();
        } else {
            goFaceCheck();
        }
    }

    //活体认证,不需要登录,参数传入
    public void startCheckUnLogin(String idcard, String name, OnFaceCheckListener onFaceCheckListener) {
        this.certNo = idcard;
        this.name = name;
        needLogin = false;
        this.onFaceCheckListener = onFaceCheckListener;
        if (TextUtils.isEmpty(idcard) || TextUtils.isEmpty(name)) {
            ToastUtils.showLongToast("身份证或者姓名不能为空");
            if (onFaceCheckListener != null) {
                onFaceCheckListener.onFaceCheckFail();
            }
            backBoFinish();
        } else {
            goFaceCheck();
        }
    }

    /**
     * Takes certNo and name from the stored user; a UserException from that lookup is reported as
     * a failure, the same as empty values.
     */
    public void startCheckCurrentUser(OnFaceCheckListener onFaceCheckListener) {
        try {
            certNo = UserController.getUserInfo().getCertNo();
            name = UserController.getUserInfo().getName();
            this.onFaceCheckListener = onFaceCheckListener;
            if (TextUtils.isEmpty(certNo) || TextUtils.isEmpty(name)) {
                ToastUtils.showLongToast("身份证或者姓名不能为空");
                if (onFaceCheckListener != null) {
                    onFaceCheckListener.onFaceCheckFail();
                }
                backBoFinish();
            } else {
                goFaceCheck();
            }
        } catch (UserException e) {
            e.printStackTrace();
            if (onFaceCheckListener != null) {
                onFaceCheckListener.onFaceCheckFail();
            }
            backBoFinish();
        }
    }

    /**
     * Removes this fragment from its manager; faceBuild adds it without a back stack entry.
     */
    private void backBoFinish() {
        // Null once the fragment is no longer attached to a manager, and the remove is skipped in
        // that case.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private void goFaceCheck() {
        new PermissionManager() {
            @Override
            protected void onGetAllPermissionSuc(List<String> aPermission) {
                //活体认证
                //CAMERA_FACING_TYPE  camera.CameraInfo.CAMERA_FACING_REAR为后置摄像头   camera. CameraInfo.CAMERA_FACING_FRONT为前置摄像头
                Intent intent = new Intent(getActivity(), VideoActivity2.class);
                intent.putExtra("CAMERA_FACING_TYPE", Camera.CameraInfo.CAMERA_FACING_FRONT);
                // The same REQUEST_CODE is checked in onActivityResult to recognise this screen's
                // result.
                startActivityForResult(intent, RenlaRelFace.REQUEST_CODE);
            }

            @Override
            protected void onPermissDenied(List<String> permissions) {
                // Denial reports failure and removes the fragment without opening the camera.
                if (onFaceCheckListener != null) {
                    onFaceCheckListener.onFaceCheckFail();
                }
                backBoFinish();
            }

            @Override
            protected int getRequestCode() {
                return 0;
            }

        }.getPermissionGroups(getActivity(), "人脸识别，需要获取摄像头、设备状态权限",
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_face_check;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initData(Bundle arguments) {

    }

    @Override
    protected void initOnceData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_CODE with a non-empty images extra goes on to server verification; a
        // different result code, missing data or an empty string all fall through to the toast and
        // the failure below.
        if (requestCode == RenlaRelFace.REQUEST_CODE) {
            //人脸识别成功，返回图片用于人脸对比
            if (resultCode == VideoActivity2.RESULT_CODE) {
                if (data != null) {
                    String image64 = data.getStringExtra("images");
                    if (image64 != null && image64.length() > 0) {
                        requestFaceVerify(image64);
                        return;
                    }
                }
            }
            ToastUtils.showLongToast("人脸识别失败");
        }
        // Also reached for any other request code, in which case no toast is shown.
        if (onFaceCheckListener != null) {
            onFaceCheckListener.onFaceCheckFail();
        }
        backBoFinish();
    }

    private void requestFaceVerify(final String image64) {
        // The loading indicator stays up until either callback dismisses it.
        showLoading();
        new FaceVerifyReq() {

            @Override
            public void onFaceVerifySuc(String status) {
                dismissLoading();
                if (onFaceCheckListener != null) {
                    // The caller receives the same base64 string that was sent for verification.
                    onFaceCheckListener.onFaceCheckSuccess(image64);
                }
                backBoFinish();
            }

            @Override
            public void onFaceVerifyFail(String errorMsg) {
                dismissLoading();
                ToastUtils.showLongToast(errorMsg);
                if (onFaceCheckListener != null) {
                    onFaceCheckListener.onFaceCheckFail();
                }
                backBoFinish();
            }
        }.onFaceVerify(certNo, name, needLogin, image64);
    }

    /**
     * Receives the outcome; onFaceCheckSuccess gets the base64 image that VideoActivity2 returned
     * in its images extra.
     */
    public interface OnFaceCheckListener {
        void onFaceCheckSuccess(String images);

        void onFaceCheckFail();
    }
}
