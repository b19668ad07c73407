/*
 * Runs a face check for a calling screen and reports pass or fail. startFaceCheck packs the
 * identity fields into extras and starts this screen for a result with code 99. initData asks for
 * permissions chosen by API level. Once they are granted, the extras are copied into fields and
 * RenlaRelFace video capture starts. A capture result that carries a non-empty base64 image is
 * sent with those fields to GetCardApproveReq. checkFaceSuccess then returns RESULT_OK with a
 * CHECK_RESULT boolean and finishes.
 */
package cn.melreza.app.chongqing.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.apireq.GetCardApproveReq;
import cn.melreza.app.commonlib.permission.PermissionManager;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.LoginBean;

import hand.certification.yiwei.com.ewaymoudle.RenlaRelFace;

import java.util.List;

/**
 * 人脸识别页面
 */
public class FaceCheckActivity extends BaseActivity {

    /**
     * 身份证号码
     */
    public static final String ID_CARD = "ID_CARD";
    /**
     * 姓名
     */
    public static final String NAME = "NAME";
    /**
     * 民族
     */
    public static final String NATION = "NATION";
    /**
     * 证件类型
     */
    public static final String CERT_TYPE = "CERT_TYPE";
    /**
     * 校验结果 true:成功，false，失败
     */
    public static final String CHECK_RESULT = "CHECK_RESULT";
    /**
     * 业务类型
     */
    public static final String BUS_TYPE = "BUS_TYPE";
    /**
     * Used by startFaceCheck for the caller's request and also matched in this screen's
     * onActivityResult, together with result code 111.
     */
    public static final int FACE_CHECK_REQUEST_CODE = 99;
    public static final int FACE_RESULT_CODE = 111;

    private String certNo;
    private String name;
    private String certType;
    private String nation;
    private String busType;

    /**
     * The caller should handle FACE_CHECK_REQUEST_CODE in its own onActivityResult and read
     * CHECK_RESULT from the returned intent.
     */
    public static void startFaceCheck(Activity activity, String certNo, String name, String certType, String nation,
                                      String busType) {
        Intent toSrfy = new Intent(activity, FaceCheckActivity.class);
        toSrfy.putExtra(ID_CARD, certNo);
        toSrfy.putExtra(NAME, name);
        toSrfy.putExtra(NATION, nation);
        toSrfy.putExtra(CERT_TYPE, certType);
        toSrfy.putExtra(BUS_TYPE, busType);
        activity.startActivityForResult(toSrfy, FACE_CHECK_REQUEST_CODE);
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_face_check;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        getStorePermission();
    }

    private void getStorePermission() {
        /* sdk 33以上写法 */
        if (Build.VERSION.SDK_INT >= 33) {
            new PermissionManager() {
                @Override
                protected void onGetAllPermissionSuc(List<String> permission) {
                    Intent intent = getIntent();
                    // Without a launching intent there are no identity fields, so the screen
                    // closes without setting a result.
                    if (intent == null) {
                        finish();
                        return;
                    }
                    certNo = intent.getStringExtra(ID_CARD);
                    name = intent.getStringExtra(NAME);
                    certType = intent.getStringExtra(CERT_TYPE);
                    nation = intent.getStringExtra(NATION);
                    busType = intent.getStringExtra(BUS_TYPE);
                    goFaceCheck();
                }

                @Override
                protected int getRequestCode() {
                    return 0;
                }

                @Override
                protected void onPermissDenied(List<String> permission) {

                }
            }.getPermissionGroups(this, "人脸识别需要摄像头、设备信息和文件读写权限", Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.READ_PHONE_STATE);
            return;
        }

        /* sdk 30以上写法 */
        if (Build.VERSION.SDK_INT >= 30) {
            new PermissionManager() {
                @Override
                protected void onGetAllPermissionSuc(List<String> permission) {
                    if (!Environment.isExternalStorageManager()) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, REQUEST_MANAGE_FILES_ACCESS);
                    } else {
                        Intent intent = getIntent();
                        if (intent == null) {
                            finish();
                            return;
                        }
                        certNo = intent.getStringExtra(ID_CARD);
                        name = intent.getStringExtra(NAME);
                        certType = intent.getStringExtra(CERT_TYPE);
                        nation = intent.getStringExtra(NATION);
                        busType = intent.getStringExtra(BUS_TYPE);
                        goFaceCheck();
                    }
                }

                @Override
                protected int getRequestCode() {
                    return 0;
                }

                @Override
                protected void onPermissDenied(List<String> permission) {

                }
            }.getPermissionGroups(this, "人脸识别需要摄像头、设备信息和文件读写权限", Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
            return;
        }


        // Below API 30, the older external storage read and write permissions are requested along
        // with camera and phone state.
        new PermissionManager() {

            @Override
            protected void onGetAllPermissionSuc(List<String> permission) {
                Intent intent = getIntent();
                if (intent == null) {
                    finish();
                    return;
                }
                certNo = intent.getStringExtra(ID_CARD);
                name = intent.getStringExtra(NAME);
                certType = intent.getStringExtra(CERT_TYPE);
                nation = intent.getStringExtra(NATION);
                busType = intent.getStringExtra(BUS_TYPE);
                goFaceCheck();
            }

            @Override
            protected int getRequestCode() {
                return 0;
            }

            @Override
            protected void onPermissDenied(List<String> permission) {

            }
        }.getPermissionGroups(this, "人脸识别需要摄像头、设备信息和文件读写权限", Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);


    }

    private void goFaceCheck() {
        RenlaRelFace.getInstance().toVideo(this, 1);
    }

    /**
     * Request code for the all-files settings screen. On return, capture starts without
     * re-checking isExternalStorageManager.
     */
    public static final int REQUEST_MANAGE_FILES_ACCESS = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With result code 111 and a non-empty "images" extra, verification starts and the method
        // returns, so the screen stays open until the request reports back. If 111 arrives with a
        // missing or empty image, checkFaceSuccess(false) runs. Any other result code just
        // finishes with no result set, so the caller receives Android's default RESULT_CANCELED.
        if (requestCode == FACE_CHECK_REQUEST_CODE) {
            if (resultCode == FACE_RESULT_CODE) {
                if (data != null) {
                    String imageBase64 = data.getStringExtra("images");
                    if ((imageBase64 != null) && (imageBase64.length() > 0)) {
                        requestFaceVerify(imageBase64);
                        return;
                    }
                }
                checkFaceSuccess(false);
            }
            this.finish();
        } else if (requestCode == REQUEST_MANAGE_FILES_ACCESS) {
            Intent intent = getIntent();
            if (intent == null) {
                finish();
            } else {
                certNo = intent.getStringExtra(ID_CARD);
                name = intent.getStringExtra(NAME);
                certType = intent.getStringExtra(CERT_TYPE);
                nation = intent.getStringExtra(NATION);
                busType = intent.getStringExtra(BUS_TYPE);
                goFaceCheck();
            }
        }
    }


    private void requestFaceVerify(String imageBase64) {
        showLoading();
        new GetCardApproveReq() {
            @Override
            public void onGetCardApproveSuc(String string) {
                checkFaceSuccess(true);
            }

            // Only the plain success and failure callbacks report a result. This one does nothing.
            @Override
            public void onGetCardApproveByDeviceSuc(LoginBean quickLoginBean) {

            }

            @Override
            public void onGetCardApproveFail(String errorMsg) {
                checkFaceSuccess(false);
            }
        }.getCardApprove(certType, nation, certNo, name, "data:image/jpg;base64," + imageBase64, busType);
    }

    private void checkFaceSuccess(boolean result) {
        dismissLoading();
        Intent intent = new Intent();
        intent.putExtra(CHECK_RESULT, result);
        // RESULT_OK is set for both pass and fail, so callers must read CHECK_RESULT rather than
        // the result code.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
