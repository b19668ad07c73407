package hand.certification.yiwei.com.ewaymoudle;

import android.app.Activity;
import android.content.Intent;

/**
 * 人脸采集入口：打开 VideoActivity2，结果以请求码 99 回到调用方的 onActivityResult
 * （结果码 111，String extra "images" 为人脸 JPEG 的 Base64）。
 */
public class RenlaRelFace {

    public static final int REQUEST_CODE = 99;

    /**
     * Created eagerly and holds no state, so every caller shares it.
     */
    private static final RenlaRelFace instance = new RenlaRelFace();

    public static RenlaRelFace getInstance() {
        return instance;
    }

    /**
     * @param type 摄像头朝向（Camera.CameraInfo.CAMERA_FACING_*，1 为前置）
     */
    public void toVideo(Activity activity, int type) {
        Intent intent = new Intent(activity, VideoActivity2.class);
        intent.putExtra(VideoActivity2.CAMERA_FACING_TYPE, type);
        // The result goes to this activity's onActivityResult, not to a fragment's.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
