/*
 * Feedback screen that sends the typed text, optionally with one picture. Tapping the image opens
 * ChoosePhotoPop; once camera and storage permissions are granted, GalleryFinal returns a photo
 * whose path is kept in mPhotoPath and previewed. On submit, empty text stops with a toast;
 * otherwise the text goes out with an empty file ID, or, when a photo is chosen, the photo is
 * uploaded as Base64 first and its returned keyId is sent with the text. The loading indicator is
 * shown once and dismissed by whichever request ends the chain.
 */
package cn.melreza.app.chongqing.ui;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.apireq.FeedBackReq;
import cn.melreza.app.chongqing.apireq.UpLoadFileReq;
import cn.melreza.app.chongqing.model.UplodaFileBean;
import cn.melreza.app.chongqing.pop.ChoosePhotoPop;
import cn.melreza.app.commonlib.permission.PermissionManager;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.Base64Utils;
import com.dorleren.baseandroiddevlibrary.utils.GlideUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.lxj.xpopup.XPopup;

import java.util.List;

/**
 * 意见反馈：文字 + 可选一张图片，有图片时先上传图片再提交
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtContent;
    private ImageView mIvPic;
    /**
     * Path of the chosen picture; null until a photo is picked, and each new pick replaces the
     * earlier one.
     */
    private String mPhotoPath;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        ((TextView) findViewById(R.id.tv_centertitle)).setText(getString(R.string.string_feedback));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        mEtContent = findViewById(R.id.et_content);
        mIvPic = findViewById(R.id.iv_pic);
        mIvPic.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_pic) {
            showChooseDialog();
        } else if (v.getId() == R.id.btn_submit) {
            submit();
        }
    }

    private void submit() {
        // Trimmed, so input of only spaces counts as empty.
        final String content = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(getString(R.string.string_feedback_empty));
            return;
        }
        // Shown before either branch; every later success or failure callback dismisses it, so no
        // path leaves it showing.
        showLoading();
        // Without a photo the text is sent straight away; with one, the image is uploaded under
        // the name after the last '/', e.g. "/storage/DCIM/a.jpg" gives "a.jpg", and only its
        // keyId reaches sendFeedback.
        if (TextUtils.isEmpty(mPhotoPath)) {
            sendFeedback(content, "");
            return;
        }
        // the upload answers {keyId}, as the avatar's UpLoadFileReq reads it
        new UpLoadFileReq() {
            @Override
            public void onUploadFileSuc(UplodaFileBean uplodaFileBean) {
                // Loading stays up here; sendFeedback's callbacks close it.
                sendFeedback(content, uplodaFileBean.getKeyId());
            }

            @Override
            public void onUploadFileFail(String info) {
                dismissLoading();
                ToastUtils.showShortToast(info);
            }
        }.uploadFile(Base64Utils.imageToBase64(mPhotoPath), mPhotoPath.substring(mPhotoPath.lastIndexOf("/") + 1));
    }

    /**
     * Sends the text with the uploaded file ID or an empty string; success toasts and closes the
     * screen, failure toasts the server message and keeps the typed text for another try.
     */
    private void sendFeedback(String content, String fileIds) {
        new FeedBackReq() {
            @Override
            public void onFeedBackSuc(boolean isSuc) {
                dismissLoading();
                ToastUtils.showShortToast(getString(R.string.string_feedback_suc));
                finish();
            }

            @Override
            public void onFeedBackFail(String errorMsg) {
                dismissLoading();
                ToastUtils.showShortToast(errorMsg);
            }
        }.feedback(content, fileIds);
    }

    /**
     * 选择图片（拍照或相册），与“我的信息”换头像相同的方式
     */
    private void showChooseDialog() {
        ChoosePhotoPop choosePhotoPop = new ChoosePhotoPop(this);
        choosePhotoPop.setOnItemClickedListenner(new ChoosePhotoPop.OnItemClickedListenner() {
            @Override
            public void onItemClick(final boolean isCamera) {
                // From Android 13 (TIRAMISU) READ_MEDIA_IMAGES replaces READ_EXTERNAL_STORAGE; the
                // camera permission is requested in both cases, even when the gallery was chosen.
                String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}
                        : new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                new PermissionManager() {
                    @Override
                    protected int getRequestCode() {
                        return 0;
                    }

                    @Override
                    protected void onGetAllPermissionSuc(List<String> permission) {
                        if (isCamera) {
                            // Uses AccountInfoActivity's request codes; camera and gallery both
                            // report to mResultCallback.
                            GalleryFinal.openCamera(AccountInfoActivity.REQUEST_CODE_CAMERA, mResultCallback);
                        } else {
                            GalleryFinal.openGallerySingle(AccountInfoActivity.REQUEST_CODE_GALLERY, mResultCallback);
                        }
                    }

                    // On denial nothing happens: no photo is set and the preview stays as before.
                    @Override
                    protected void onPermissDenied(List<String> permission) {
                    }
                }.getPermissionGroups(FeedbackActivity.this, getString(R.string.need_permission_cam_stor), permissions);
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
     * Keeps only the first returned photo; a failure leaves mPhotoPath and the preview unchanged.
     */
    private final GalleryFinal.OnHanlderResultCallback mResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            mPhotoPath = resultList.get(0).getPhotoPath();
            GlideUtil.show(FeedbackActivity.this, mPhotoPath, mIvPic);
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };
}
