/*
 * Shows the signed-in user's account details and lets them change the avatar or start real-name
 * verification. initView fills the avatar, the masked name, the masked mobile and the
 * certification label from UserController. Tapping the avatar row runs a chain: choose camera or
 * gallery, get permissions, capture or pick, compress with Luban, crop to a square, upload as
 * Base64, set the uploaded file's key as the icon, then refresh and cache the user info.
 * Verification starts MotionFaceActivity with request code 100, and a matching result calls
 * goRealMan, which submits the identity request and redraws the certification label.
 */
package cn.melreza.app.chongqing.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.apireq.ChangeUserIconReq;
import cn.melreza.app.chongqing.apireq.IDentifyReq;
import cn.melreza.app.chongqing.apireq.UpLoadFileReq;
import cn.melreza.app.chongqing.model.UplodaFileBean;
import cn.melreza.app.chongqing.pop.ChoosePhotoPop;
import cn.melreza.app.chongqing.util.GetAgeByIdCardUtil;
import cn.melreza.app.chongqing.util.SensitiveInfoUtils;
import cn.melreza.app.commonlib.permission.PermissionManager;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.RefreshUserInfoUtil;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.Base64Utils;
import com.dorleren.baseandroiddevlibrary.utils.GlideUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.lxj.xpopup.XPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

//我的信息

public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Avatar view, first set in initView and reloaded by refreshUserInfo after a new icon is
     * saved.
     */
    private ImageView mIvHead;
    /**
     * mTvCer is rewritten by goRealMan after verification, while the name and phone views are set
     * only in initView.
     */
    private TextView mTvNickName, mTvPhone, mTvCer;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_account_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        TextView tvCenterTitle = findViewById(R.id.tv_centertitle);
        tvCenterTitle.setText(getResources().getString(R.string.string_info_titil));

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_head).setOnClickListener(this);

        mIvHead = findViewById(R.id.iv_head);
        // A UserException here is swallowed, leaving the avatar as the layout defines it.
        try {
            String icon = UserController.getUserInfo().getIcon();
            // With no stored icon, a default head is picked from the gender derived from the
            // certificate number: the girl image only when GetAgeByIdCardUtil returns 女, and the
            // other default for any other result.
            if(TextUtils.isEmpty(icon)){
                //默认头像
                String genderByIdCard = GetAgeByIdCardUtil.getGenderByIdCard(UserController.getUserInfo().getCertNo());
                if("女".equals(genderByIdCard)){
                    mIvHead.setImageResource(R.mipmap.girl_default_head);
                }else{
                    mIvHead.setImageResource(R.mipmap.default_head);
                }
            }else{
                // A non-empty icon is loaded through GlideUtil clipped to a circle.
                GlideUtil.showCircle(this, icon, mIvHead);
            }
        } catch (UserException e) {
        }

        findViewById(R.id.rl_phone).setOnClickListener(this);
        findViewById(R.id.rl_pwd).setOnClickListener(this);
        findViewById(R.id.rl_realman).setOnClickListener(this);

        mTvNickName = findViewById(R.id.tv_nickname);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvCer = findViewById(R.id.tv_cer);

        try {
            String name = UserController.getUserInfo().getName();
            if (!TextUtils.isEmpty(name)) {
                // Names and mobiles are shown masked through SensitiveInfoUtils, and an empty name
                // leaves the layout's text in place.
                mTvNickName.setText(SensitiveInfoUtils.username(name));
            }

            // Only the exact string "1" selects string_info_yrz; any other value, including null,
            // selects string_info_wrz. goRealMan repeats this same check after verification.
            if("1".equals(UserController.getUserInfo().getCrtfState())){
                mTvCer.setText(getString(R.string.string_info_yrz));
            }else {
                mTvCer.setText(getString(R.string.string_info_wrz));
            }

            String mobile = UserController.getUserInfo().getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                mTvPhone.setText(SensitiveInfoUtils.mobile(mobile));
            } else {
                // An empty mobile is set to blank text so no layout text remains in the phone row.
                mTvPhone.setText("");
            }
        } catch (UserException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: back closes the screen, the head row opens the photo chooser, and
        // the phone and password rows open their own screens.
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.rl_head) {
            showChooseDialog();
        } else if (v.getId() == R.id.rl_nickname) {
            startActivity(new Intent(this, SetNickNameActivity.class));
        } else if(v.getId()==R.id.rl_phone){
            startActivity(new Intent(this, ChangePhoneTypeActivity.class));
        } else if(v.getId()==R.id.rl_realman){
            //实名认证
            try {
                // Face verification starts only when the user is not yet certified. Request code
                // 100 is what onActivityResult matches, and an already certified user gets a toast
                // instead.
                if(!"1".equals(UserController.getUserInfo().getCrtfState())){
                    startActivityForResult(new Intent(this, MotionFaceActivity.class),100);
                }else{
                    ToastUtils.showLongToast(getString(R.string.string_info_yrztg));
                }
            } catch (UserException e) {
                e.printStackTrace();
            }
        }else if(v.getId() == R.id.rl_pwd){
            startActivity(new Intent(this, ChangePwdActivity.class));
        }
    }

    /**
     * 选择图片
     */
    private void showChooseDialog() {
        // Shows ChoosePhotoPop through XPopup and passes the choice (true for camera, false for
        // gallery) to getPermission; cancelling does nothing.
        ChoosePhotoPop choosePhotoPop = new ChoosePhotoPop(this);
        choosePhotoPop.setOnItemClickedListenner(new ChoosePhotoPop.OnItemClickedListenner() {
            @Override
            public void onItemClick(boolean isCamera) {
                getPermission(isCamera);
            }

            @Override
            public void onCancel() {

            }
        });

        new XPopup.Builder(this)
                .asCustom(choosePhotoPop)
                .show();
    }

    /**
     * 申请相机及存储权限
     */
    private void getPermission(boolean isCamera) {
        // On Android 13 and up, asks for camera plus READ_MEDIA_IMAGES and READ_MEDIA_VIDEO. The
        // camera or gallery opens only after all are granted, and a denial does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionManager permissionManager = new PermissionManager() {
                @Override
                protected void onGetAllPermissionSuc(List<String> permission) {
                    if (isCamera) {
                        openCamera();
                    } else {
                        openGallery();
                    }
                }

                @Override
                protected int getRequestCode() {
                    // Both PermissionManager instances in this method use request code 0.
                    return 0;
                }

                @Override
                protected void onPermissDenied(List<String> permission) {
                }

            };
            permissionManager.getPermissionGroups(
                    this,
                    getString(R.string.need_permission_cam_stor),
                    Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            );
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 11 and 12 this path needs all-files access. Without it the user is sent
            // to the system settings page for this package and nothing opens, so they must tap the
            // avatar again after granting it.
            if (!Environment.isExternalStorageManager()) {
                Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                permissionIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(permissionIntent);
            } else {
                if (isCamera) {
                    openCamera();
                } else {
                    openGallery();
                }
            }
        } else {
            // Below Android 11, asks for camera plus legacy external storage read and write, with
            // the same grant and deny handling as above.
            PermissionManager permissionManager = new PermissionManager() {
                @Override
                protected void onGetAllPermissionSuc(List<String> permission) {
                    if (isCamera) {
                        openCamera();
                    } else {
                        openGallery();
                    }
                }

                @Override
                protected int getRequestCode() {
                    return 0;
                }

                @Override
                protected void onPermissDenied(List<String> permission) {
                }

            };
            permissionManager.getPermissionGroups(
                    this,
                    getString(R.string.need_permission_cam_stor),
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Request codes handed to GalleryFinal; REQUEST_CODE_GALLERY is also reused by openCrop.
     */
    public static final int REQUEST_CODE_CAMERA = 1;
    public static final int REQUEST_CODE_GALLERY = 2;


    private void openCamera() {
        // A successful capture passes its photo list to compressPhoto, and failures are ignored.
        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                compressPhoto(resultList);

            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {

            }

        });
    }

    private void openGallery() {
        // Opens a single-image pick whose result goes to compressPhoto, just like the camera path.
        GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                compressPhoto(resultList);

            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {

            }
        });
    }

    /**
     * 压缩方法
     *
     * @param resultList
     */
    private void compressPhoto(List<PhotoInfo> resultList) {
        // Collects the file path of each picked PhotoInfo, so an empty result list gives an empty
        // path list.
        List<String> paths = new ArrayList<>();
        paths.clear();
        for (int i = 0; i < resultList.size(); i++) {
            paths.add(resultList.get(i).getPhotoPath());
        }

        // Luban writes its output into getPath(), and images at or below the 100 KB ignoreBy
        // threshold are returned as they are. onSuccess fires once per output file, and each file
        // leads to its own crop.
        Luban.with(this)
                .load(paths)                                   // 传人要压缩的图片列表
                .ignoreBy(100)                                  // 忽略不压缩图片的大小
                .setTargetDir(getPath())                        // 设置压缩后文件存储位置
                .filter(new CompressionPredicate() {            // 设置当前的图片是否需要压缩
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and GIFs skip compression but are not dropped: Luban hands
                        // them back unchanged, so a GIF still reaches openCrop.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {   //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Each resulting file goes to the square crop; one picked image means one
                        // crop.
                        openCrop(file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();
    }

    private String getPath() {
        // Builds the path "<external storage>/qhyb/image/" with a trailing slash, which Luban uses
        // as its target directory.
        String path = Environment.getExternalStorageDirectory() + "/qhyb/image/";
        File file = new File(path);
        // The result of mkdirs is ignored (false means the directory already exists or could not
        // be made), and the path is returned in both cases.
        if (file.mkdirs()) {
        }
        return path;
    }


    private void openCrop(String path) {
        // Square crop with editing and preview turned off. On success only the first cropped file,
        // at index 0, is uploaded.
        GalleryFinal.openCrop(REQUEST_CODE_GALLERY,
                new FunctionConfig.Builder().setCropSquare(true)
                        .setEnableEdit(false)
                        .setEnablePreview(false)
                        .build(),
                path, new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                        String photoPath = resultList.get(0).getPhotoPath();
                        // The file name is the text after the last slash, e.g.
                        // /sdcard/qhyb/image/a.jpg gives a.jpg. A path with no slash gives the
                        // whole path, since lastIndexOf returns -1 and substring starts at 0.
                        String fileName = photoPath.substring(photoPath.lastIndexOf("/") + 1);

                        // Uploads the image as Base64 with that name. The returned bean's keyId
                        // becomes the new icon through ChangeUserIconReq, and the user info is
                        // refreshed only after that call succeeds.
                        new UpLoadFileReq() {
                            @Override
                            public void onUploadFileSuc(UplodaFileBean bean) {
                                new ChangeUserIconReq() {
                                    @Override
                                    public void onChangeHeadSuc(boolean suc) {
                                        //刷新用户信息
                                        refreshUserInfo();
                                    }

                                    @Override
                                    public void onChangeHeadFail(String errorMsg) {
                                        ToastUtils.showLongToast(errorMsg);
                                    }
                                }.changeUserIcon(bean.getKeyId());
                            }

                            @Override
                            public void onUploadFileFail(String errorMsg) {
                                ToastUtils.showLongToast(errorMsg);
                            }
                        }.uploadFile(Base64Utils.imageToBase64(resultList.get(0).getPhotoPath()), fileName);
                    }

                    @Override
                    public void onHanlderFailure(int requestCode, String errorMsg) {

                    }
                });

    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // Fetches fresh user info, shows the new icon and stores the record through
        // UserController.setLoginSuc so later reads see it; a failure only shows a toast.
        new RefreshUserInfoUtil() {
            @Override
            public void onRefershUserInfoSuc(UserInfo userInfo) {
                GlideUtil.show(AccountInfoActivity.this, userInfo.getIcon(), mIvHead);
                UserController.setLoginSuc(userInfo);
            }

            @Override
            public void onRefershUserInfoFail(String errorMsg) {
                ToastUtils.showLongToast(errorMsg);
            }
        }.refreshUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with MotionFaceActivity.RESULT_CODE_MOTION triggers verification; any
        // other result does nothing.
        if(requestCode==100&&resultCode==MotionFaceActivity.RESULT_CODE_MOTION){
            goRealMan();
        }
    }

    /**
     * 发送实名认证
     */
    private void goRealMan(){
        // The loading view is shown here and dismissed on each of the three end paths: identify
        // failure, refresh failure and refresh success.
        showLoading();
        new IDentifyReq() {
            @Override
            public void onIdentifySuc(boolean suc) {
                // After identify succeeds, the user info is fetched again so crtfState reflects
                // the server. It is saved before the label is recomputed from UserController.
                new RefreshUserInfoUtil() {
                    @Override
                    public void onRefershUserInfoSuc(UserInfo userInfo) {
                        dismissLoading();
                        UserController.setLoginSuc(userInfo);

                        try {
                            if("1".equals(UserController.getUserInfo().getCrtfState())){
                                mTvCer.setText(getString(R.string.string_info_yrz));
                            }else {
                                mTvCer.setText(getString(R.string.string_info_wrz));
                            }
                        } catch (UserException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onRefershUserInfoFail(String errorMsg) {
                        dismissLoading();
                        ToastUtils.showLongToast(errorMsg);
                    }
                }.refreshUserInfo();
            }

            @Override
            public void onIdentifyFail(String errorMsg) {
                // A failed identify only dismisses loading and shows no message.
                dismissLoading();
            }
        }.identify();
    }

}
