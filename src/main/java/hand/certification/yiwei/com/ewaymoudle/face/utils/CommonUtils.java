package hand.certification.yiwei.com.ewaymoudle.face.utils;

import android.hardware.Camera;

/**
 * Reports whether any camera faces the front by reading each camera's info in turn and stopping at
 * the first match; no camera is opened, and a device with zero cameras gives false.
 */
public class CommonUtils {

    /**
     * 设备是否有前置摄像头
     */
    public static boolean hasFrontFacingCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }
}
