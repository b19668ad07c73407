/*
 * Captures one acceptable face image from the camera and returns it to the caller. onCreate
 * initialises the face library, opens the camera and registers this activity for both surface and
 * preview callbacks. surfaceCreated starts the preview, so frames only flow once the surface
 * exists. onPreviewFrame turns each NV21 frame into an upright bitmap and BMP bytes for the
 * library's checks. The camera, preview size and facing are set once in onCreate and read by every
 * callback.
 */
package hand.certification.yiwei.com.ewaymoudle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.example.renlarel.RenlaRel;

import hand.certification.yiwei.com.ewaymoudle.face.ui.TitleBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 人脸采集页：按 extra CAMERA_FACING_TYPE（默认前置）打开摄像头预览，每一帧交给 RenlaRel
 * 做人脸检测和质量判断；得到合格的一帧后以结果码 111 结束，String extra "images" 为该帧
 * JPEG 的 Base64（NO_WRAP）。返回键或标题栏返回则不带结果结束。
 */
public class VideoActivity2 extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String CAMERA_FACING_TYPE = "CAMERA_FACING_TYPE";
    public static final int RESULT_CODE = 111;

    private Camera camera;
    private Camera.Size previewSize;
    private int facing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_plugin1);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftImageResource(R.drawable.back_white);
        titleBar.setLeftTextColor(Color.WHITE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle("人脸识别");
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setTitleSize(20f);
        ((SurfaceView) findViewById(R.id.surfaceViewOverlap)).getHolder().addCallback(this);

        // 读入模型并初始化检测
        RenlaRel.sharedInstance().eway_InitSDK(getApplicationContext());
        facing = getIntent().getIntExtra(CAMERA_FACING_TYPE, Camera.CameraInfo.CAMERA_FACING_FRONT);
        camera = Camera.open(cameraId(facing));
        // Turns only the on-screen preview; frames passed to onPreviewFrame keep sensor
        // orientation, so each one is rotated in code.
        camera.setDisplayOrientation(90);
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(640, 480);
        camera.setParameters(params);
        // Read back rather than assumed, so toBitmap indexes frames by the size the camera
        // reports.
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
    }

    /**
     * 朝向为 facing 的摄像头编号，没有则取 0
     */
    private static int cameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.stopPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before stop and release so no frame reaches onPreviewFrame for a released
        // camera; the library is released after frames stop.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        RenlaRel.sharedInstance().eway_Release();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // 预览帧转正（前置顺时针转 270 度，后置 90 度）
        Bitmap frame = toBitmap(data, previewSize.width, previewSize.height,
                facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
        byte[] bmp = toBmp(frame);
        RenlaRel renlaRel = RenlaRel.sharedInstance();
        // Quality is asked only when detection returns a positive count, and it must be exactly 1;
        // the face-box and score arrays are scratch and never read.
        if (renlaRel.eway_Detect(bmp, new int[4]) > 0 && renlaRel.eway_Quality(bmp, new float[1]) == 1) {
            // Stops further frames so the result is set only once.
            camera.setPreviewCallback(null);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            Intent intent = new Intent();
            intent.putExtra("images", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
            setResult(RESULT_CODE, intent);
            finish();
        }
    }

    /**
     * NV21 帧转为顺时针旋转 degrees（90 或 270）度后的 ARGB 图
     */
    private static Bitmap toBitmap(byte[] nv21, int width, int height, int degrees) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int lum = nv21[y * width + x] & 0xff;
                // NV21 keeps the Y plane first, then one V,U pair per 2x2 block, V first; the
                // chroma row is y>>1 and the column is x rounded down to even, so for 640x480,
                // x=5, y=3 gives 307200 + 640 + 4 = 307844.
                int uv = width * height + (y >> 1) * width + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                // At 90 degrees source (x, y) lands at column height-1-y, row x; any other value
                // acts as 270, landing at column y, row width-1-x. In a 640x480 frame at 90
                // degrees, (0, 0) goes to column 479, row 0.
                int dx = degrees == 90 ? height - 1 - y : y;
                int dy = degrees == 90 ? x : width - 1 - x;
                argb[dy * height + dx] = 0xff000000 | clamp(lum + 1.402f * v) << 16
                        | clamp(lum - 0.344f * u - 0.714f * v) << 8 | clamp(lum + 1.772f * u);
            }
        }
        // Dimensions swap: the result is height wide and width tall, 480x640 for a 640x480 frame.
        return Bitmap.createBitmap(argb, height, width, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float c) {
        return c < 0 ? 0 : c > 255 ? 255 : (int) c;
    }

    /**
     * 24 位、行自上而下的 BMP 文件：RenlaRel 各接口所收的图像格式
     */
    private static byte[] toBmp(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Rows are padded to a multiple of 4 bytes: w=5 needs 15 bytes and gets 16; w=480 gives
        // 1440.
        int stride = (w * 3 + 3) & ~3;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] bmp = new byte[54 + stride * h];
        // Little-endian header: file size, reserved, pixel offset 54, header size 40, width,
        // negative height for top-down rows, one plane, 24 bits, no compression, image size; other
        // fields stay zero.
        ByteBuffer.wrap(bmp).order(ByteOrder.LITTLE_ENDIAN).put((byte) 'B').put((byte) 'M')
                .putInt(bmp.length).putInt(0).putInt(54)
                .putInt(40).putInt(w).putInt(-h).putShort((short) 1).putShort((short) 24)
                .putInt(0).putInt(stride * h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = pixels[y * w + x];
                // Bytes go blue, green, red from the ARGB int, dropping alpha; row padding stays
                // zero.
                int i = 54 + y * stride + x * 3;
                bmp[i] = (byte) c;
                bmp[i + 1] = (byte) (c >> 8);
                bmp[i + 2] = (byte) (c >> 16);
            }
        }
        return bmp;
    }
}
