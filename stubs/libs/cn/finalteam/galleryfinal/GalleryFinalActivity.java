/*
 * Hands the pending callback to GalleryFinal and clears it before finishing, so the callback fires
 * at most once. The camera or crop output path is kept across recreation. Camera and crop succeed
 * only when that file exists and is non-empty. A picked content URI is copied into the take-photo
 * folder, while a file URI is used as is. Every missing app, cancel or empty result ends in
 * onHanlderFailure with a message.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Part of the GalleryFinal stand-in: a headless screen that starts the system camera, picker or
 * crop intent, turns its result into a photo path for GalleryFinal's callback and finishes.
 */
public class GalleryFinalActivity extends Activity {

    static final String EXTRA_ACTION = "gf_action";
    static final String EXTRA_REQUEST_CODE = "gf_request_code";
    static final String EXTRA_PATH = "gf_path";
    static final String EXTRA_SQUARE = "gf_square";
    private static final String STATE_OUTPUT = "gf_output";

    private int action;
    private int requestCode;
    /** 相机或裁剪写入的文件 */
    private File output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = getIntent().getIntExtra(EXTRA_ACTION, 0);
        requestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0);
        if (savedInstanceState != null) {
            String out = savedInstanceState.getString(STATE_OUTPUT);
            output = out == null ? null : new File(out);
            return;
        }
        File folder = GalleryFinal.getCoreConfig().getTakePhotoFolder();
        folder.mkdirs();
        Intent intent;
        if (action == GalleryFinal.ACTION_CAMERA) {
            output = new File(folder, "IMG" + System.currentTimeMillis() + ".jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        } else if (action == GalleryFinal.ACTION_GALLERY) {
            intent = new Intent(Intent.ACTION_PICK)
                    .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        } else {
            output = new File(folder, "CROP" + System.currentTimeMillis() + ".jpg");
            intent = new Intent("com.android.camera.action.CROP")
                    .setDataAndType(Uri.fromFile(new File(getIntent().getStringExtra(EXTRA_PATH))), "image/*")
                    .putExtra("crop", "true")
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output))
                    .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                    .putExtra("return-data", false);
            if (getIntent().getBooleanExtra(EXTRA_SQUARE, false)) {
                intent.putExtra("aspectX", 1).putExtra("aspectY", 1);
            }
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (action != GalleryFinal.ACTION_GALLERY) {
                fail("没有可用的应用");
                return;
            }
            try {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
            } catch (ActivityNotFoundException e2) {
                fail("没有可用的应用");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (output != null) {
            outState.putString(STATE_OUTPUT, output.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            fail("已取消");
            return;
        }
        String path;
        if (action == GalleryFinal.ACTION_GALLERY) {
            if (data == null || data.getData() == null) {
                fail("未选择图片");
                return;
            }
            try {
                path = copyPicked(data.getData());
            } catch (IOException e) {
                fail(e.getMessage());
                return;
            }
        } else {
            if (!output.isFile() || output.length() == 0) {
                fail(action == GalleryFinal.ACTION_CAMERA ? "拍照失败" : "裁剪失败");
                return;
            }
            path = output.getPath();
        }
        List<PhotoInfo> list = new ArrayList<>();
        list.add(new PhotoInfo(path));
        GalleryFinal.OnHanlderResultCallback callback = GalleryFinal.sCallback;
        GalleryFinal.sCallback = null;
        finish();
        if (callback != null) {
            callback.onHanlderSuccess(this.requestCode, list);
        }
    }

    /** 选中的图片：file 直接用路径，content 复制到拍照目录 */
    private String copyPicked(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File folder = GalleryFinal.getCoreConfig().getTakePhotoFolder();
        folder.mkdirs();
        File file = new File(folder, "PICK" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("无法读取图片");
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return file.getPath();
    }

    private void fail(String msg) {
        GalleryFinal.OnHanlderResultCallback callback = GalleryFinal.sCallback;
        GalleryFinal.sCallback = null;
        finish();
        if (callback != null) {
            callback.onHanlderFailure(requestCode, msg);
        }
    }
}
