/*
 * Runs a face liveness capture screen. Once the camera permission is settled, it opens the front
 * camera (or camera 0), shows its preview and, through a handler loop, pulls single preview frames
 * as upright JPEG bytes. Message 2222 repeats every 3 s, up to six times, until a frame is in
 * photo; it then saves the frame, packs it as Base64 and calls showDialog, which starts a worker
 * thread running httpClientPost.HttpClientPost with the handler. The shared static Constants.SCORE
 * decides the outcome: 0.99 means no answer yet, a value below it returns the DES-encrypted photo
 * with result code 111, and a value above it shows the retry dialog. Message 3333 re-enters
 * showDialog, and the retry button resets the counters and restarts the loop.
 */
package hand.certification.yiwei.com.ewaymoudle;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import hand.certification.yiwei.com.ewaymoudle.face.ui.CenterDialog;
import hand.certification.yiwei.com.ewaymoudle.face.ui.TitleBar;
import hand.certification.yiwei.com.ewaymoudle.face.utils.CommonUtils;
import hand.certification.yiwei.com.ewaymoudle.face.utils.Constants;
import hand.certification.yiwei.com.ewaymoudle.face.utils.FileService;
import hand.certification.yiwei.com.ewaymoudle.face.utils.httpClientPost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own dialog listener, surface callback and one-shot preview receiver, so frames,
 * surface lifecycle and button clicks all land on this instance.
 */
public class VideoRebortActivity extends Activity implements CenterDialog.OnCenterItemClickListener, SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "FacePlugin:LivenessActivity";
    private SurfaceHolder holder;
    private CenterDialog centerDialog;
    private final String url = "liveness";
    /**
     * Number of failure dialogs shown so far; after three, the retry button is hidden.
     */
    private int liveCount = 0;
    private Animation verticalAnimation = null;
    private SurfaceView surfaceVerticalLine;
    private SurfaceView surfaceFaceOverlap;
    private SurfaceView surfaceViewOverlap;
    private int[] faceNums = new int[1024];
    /**
     * Capture attempts since the last start; the sixth attempt without a photo shows the failure
     * dialog.
     */
    private int count = 0;
    private Camera camera;
    /**
     * Key set on des in onCreate and also passed as bytes to DesEncrypt when the photo is returned
     * to the caller.
     */
    private String inKey = "CHRISTMA";
    private Des des;

    /**
     * Static handle to the live screen; onDestroy clears it only if it still points here, so a
     * newer instance is not dropped.
     */
    public static VideoRebortActivity instance;
    private boolean mIsStopped = true;
    private ExecutorService mLivenessExecutor = null;
    private TitleBar mTitleBar = null;
    /**
     * Latest JPEG from onPreviewFrame; while it is null, the handler keeps waiting for a frame.
     */
    private byte[] photo;
    private Bitmap bitmapRotated;
    /**
     * Static copy of the handler's Base64 array, replaced each time showDialog runs.
     */
    private static JSONArray updatearray;
    private TextView mTextInfo;
    /**
     * Worker for the HTTP call; createThread builds a new one before each start, since a Thread
     * can be started only once.
     */
    private Thread thread;
    private ImageView myimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_plugin1);
        des = new Des();
        des.setKey(inKey);
        Log.e("iscamer",isCameraUseable()+"");
        updatearray = new JSONArray();
        // permission() can reach initCamer before holder is assigned below, so preview() then gets
        // no display; surfaceCreated attaches the real surface later because camera is non-null by
        // then.
        permission();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        liveCount = 0;
        // 0.99 is the "no answer yet" marker that showDialog compares exactly; any other value is
        // treated as a verdict.
        Constants.SCORE=0.99;
        instance = this;
        initTitleBar();
        mTextInfo = findViewById(R.id.textInfo);
        surfaceViewOverlap = findViewById(R.id.surfaceViewOverlap);
        surfaceVerticalLine = findViewById(R.id.surfaceVerticalLine);
        surfaceFaceOverlap = findViewById(R.id.surfaceFaceOverlap);
        centerDialog = new CenterDialog(this, R.layout.dialog_center_layout, new int[]{R.id.dialog_cancel, R.id.dialog_sure}, "活体检测失败");
        centerDialog.setOnCenterItemClickListener(this);
        holder = surfaceViewOverlap.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Opens the preview, builds the worker thread without starting it, and schedules the first
     * capture message one second later. An IOException from preview() is only printed, and the
     * capture loop is scheduled anyway.
     */
    private void initCamer(){
        try {
            preview();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initEwaytk();
        myimage=findViewById(R.id.myimage);
        handler.sendEmptyMessageDelayed(2222,1000);
    }

    /**
     * Three outcomes: if permission is granted, the camera opens now; if it was denied before, a
     * dialog offers this app's system settings page; otherwise the system request is sent with
     * code 1111, which onRequestPermissionsResult answers.
     */
    private void permission() {
        int check = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if(check != PackageManager.PERMISSION_GRANTED){
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)){
                new AlertDialog.Builder(this)
                        .setMessage("需要开启权限才能使用此功能")
                        .setPositiveButton("设置", new  DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", null).create().show();
            }else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA }, 1111);}
        }else  {
            initCamer();
        }

    }


    private void initEwaytk() {
        createThread();

    }

    private void initTitleBar() {
        mTitleBar = findViewById(R.id.titleBar);
        mTitleBar.setLeftImageResource(R.drawable.back_white);
        mTitleBar.setLeftTextColor(Color.WHITE);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTitle("实名认证");
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setTitleSize(20f);
    }

    private void startAnimation() {
        if (verticalAnimation != null) return;
        surfaceVerticalLine.clearAnimation();
        int left = surfaceFaceOverlap.getLeft();
        int right = surfaceFaceOverlap.getRight();
        float rate = (right - left) * 1.0f / 720.0f;
        int fromX = Math.round(75.0f * rate);
        int toX = Math.round(570.0f * rate);
        int fromY = Math.round(35.0f * rate);
        int toY = Math.round(610.0f * rate);
        ViewGroup.LayoutParams layoutParams = surfaceVerticalLine.getLayoutParams();
        layoutParams.width = toX;
        layoutParams.height = Math.round((toX * 1.0f / 430.0f) * 3.0f);
        // x stays at fromX while y sweeps from fromY to toY over 3 s; a repeat count of -1 loops
        // it forever.
        verticalAnimation = new TranslateAnimation(fromX, fromX, fromY, toY);
        verticalAnimation.setDuration(3000);
        verticalAnimation.setRepeatCount(-1);
        surfaceVerticalLine.setVisibility(View.VISIBLE);
        surfaceVerticalLine.startAnimation(verticalAnimation);
    }

    /**
     * The first three calls raise liveCount (0→1→2→3) and keep the retry button; from the fourth
     * call on, the retry button is hidden and only cancel remains.
     */
    private void showNormalDialog(String title,String msg) {
        Button button = centerDialog.findViewById(R.id.dialog_sure);
        if (liveCount < 3) {
            liveCount++;
        } else {
            button.setVisibility(View.GONE);
        }
        centerDialog.show();
    }

    @Override
    public void OnCenterItemClick(CenterDialog dialog, View view) {
        int id = view.getId();
        if (id == R.id.dialog_sure) {
            // Resetting the attempt counter and the score marker lets the loop start fresh with up
            // to six tries.
            count=0;
            // A retry waits for a new frame and asks the liveness service again.
            photo = null;
            Constants.SCORE = 0.99;
            handler.sendEmptyMessageDelayed(2222,1000);
        } else if (id == R.id.dialog_cancel) {
            finish();
        }
    }


    /**
     * Uses the front camera when CommonUtils reports one, else camera 0. Turns the shown preview
     * 90 degrees for portrait and fixes the preview size at 640x480, which onPreviewFrame reads
     * back to build the YUV image.
     */
    private void preview() throws IOException {
        if (CommonUtils.hasFrontFacingCamera()) {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            camera = Camera.open(0);
        }
        camera.setDisplayOrientation(90);
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        Camera.Size optimalSize = sizes.get(1);
        params.setPreviewSize(640, 480);
        camera.setParameters(params);
        camera.setPreviewDisplay(this.holder);
        camera.startPreview();
    }

    /**
     * Only builds the thread; callers start it. Its body passes the handler to
     * httpClientPost.HttpClientPost, and an IOException there is only printed.
     */
    private void createThread(){
        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    httpClientPost.HttpClientPost(handler);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (null != camera) {
                camera.setPreviewDisplay(surfaceViewOverlap.getHolder());
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // Back from the background: the camera released in surfaceDestroyed opens again.
                initCamer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Setting camera to null after release makes surfaceCreated reopen the camera instead of
        // reusing a released object.
        if (null != camera) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;

        }
        // The handler stays for the capture that surfaceCreated starts again.
        handler.removeMessages(2222);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 1111 with a first grant opens the camera; a denial leaves the screen
        // without a preview.
        if (requestCode == 1111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initCamer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        if (thread != null)
            thread.interrupt();
        if (null != camera) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        if (handler != null)
            handler = null;
    }

    /**
     * Runs once per setOneShotPreviewCallback from the handler. The NV21 frame is compressed to
     * JPEG at quality 100, decoded to a Bitmap, rotated 270 degrees for the front camera or 90 for
     * the back one, and compressed again at quality 80; only that final JPEG is kept in photo. If
     * the first compression fails, the method returns and photo is left unchanged.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
        // The raw frame length is only the starting capacity; the stream grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        System.out.println("in2");
        if (!yuvImage.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, out)) {
            return;
        }

        photo = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        // Uses the same camera test as preview(), so the rotation matches the camera that was
        // opened.
        if(CommonUtils.hasFrontFacingCamera()){
            bitmapRotated = PicProcessUtils.rotaingImageView(270, bitmap);
        }else {
            bitmapRotated= PicProcessUtils.rotaingImageView(90, bitmap);
        }
        System.out.println("out2");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmapRotated.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        photo=stream.toByteArray();

    }


    /**
     * Opens the default camera and writes its parameters back; any exception, including the one
     * raised when no such camera exists, gives false. The camera is released either way before
     * returning. onCreate only logs the result.
     */
    public boolean isCameraUseable(){

        boolean canUse = true;
        Camera mCamera = null ;
        try
        {
            mCamera=Camera.open();
            // 打开后再设置一次参数，失败同样视为相机不可用
            Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        }
        catch (Exception e)
        {
            canUse = false ;
        }
        if(mCamera!=null)
        {
            mCamera.release();
        }

        return canUse;
    }

    /**
     * Created with the Activity on the main thread, so every message, including 3333, is handled
     * on the main thread.
     */
    public Handler handler = new Handler() {

        // Holds the Base64 photo of the current capture; showDialog copies it into the static
        // updatearray.
        private JSONArray array;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each capture step asks for the next preview frame, then reschedules itself every
                // 3 s. With the first message at 1 s, count reaches 6 at about 16 s, when the
                // failure dialog shows. Because the frame arrives after this message, photo is
                // usually seen on the following message.
                case 2222:
                    if (camera != null) {
                        camera.setOneShotPreviewCallback(VideoRebortActivity.this);
                    }
                    count++;
                    if (count <= 5) {
                        handler.sendEmptyMessageDelayed(2222, 3000);
                    } else {
                        VideoRebortActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showNormalDialog("消息","人脸检测失败，请重试");
                            }
                        });
                    }
                    // Once a frame exists, removeMessages cancels the reschedule just queued, so
                    // only one photo is sent; it is saved as face.jpg and the path is handed to
                    // httpClientPost before the worker starts.
                    if (photo != null) {
                        handler.removeMessages(2222);
                        mTextInfo.setText("人脸识别过程中，请保持人脸位置");
                        startAnimation();
                        array= new JSONArray();
                        FileService.saveFileToSdcard("face.jpg",photo);
                        array.put(Base64.encodeToString(photo,Base64.DEFAULT));
                        httpClientPost.filepath = FileService.filepath;
                        showDialog();
                    }
                    break;
                // Re-enters showDialog to act on the current Constants.SCORE; if it is still 0.99,
                // another worker thread is built and started.
                case 3333:
                    showDialog();
                    break;
            }
        }

        // Exact comparison with 0.99 picks the branch: equal starts a fresh worker, below is
        // success, above is failure.
        private void showDialog() {
            if (Constants.SCORE == 0.99) {
                createThread();
                thread.start();
            }else if(Constants.SCORE < 0.99){
                // On success, the result intent carries the raw JPEG, a NO_WRAP Base64 of its
                // DES-encrypted bytes (mode 1 passed to DesEncrypt) and the JSON
                // {"livesuccess":true}, returned with result code 111.
                Intent intent = new Intent();
                JSONObject json = new JSONObject();
                try {
                    json.put("livesuccess",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                thread.interrupt();
                byte[] desdata = des.DesEncrypt(inKey.getBytes(), photo, 1);
                String image =Base64.encodeToString(desdata, Base64.NO_WRAP);
                intent.putExtra("imagebyte",photo);
                intent.putExtra("image",image);// image 是 DES 加密后图片的 base64
                intent.putExtra("resp",json.toString());
                setResult(111,intent);
                finish();
            } else if(Constants.SCORE > 0.99){
                // On failure, the retry dialog is shown, which counts toward the three retries,
                // and the worker is interrupted.
                VideoRebortActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNormalDialog("消息","人脸检测失败，请重试");
                    }
                });
                thread.interrupt();
            }
            // Runs on every branch, so updatearray always follows the handler's latest array.
            updatearray=array;

        }

    };

}
