package hand.certification.yiwei.com.ewaymoudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import cn.melreza.app.chongqing.AppTestCase;

/** J30: VideoRebortActivity captures a frame and asks the liveness service through httpClientPost. */
public class LivenessTest extends AppTestCase {

    /**
     * Starts the screen and gives it the photo its camera frame makes: Robolectric's legacy
     * graphics cannot encode a YuvImage (compressToJpeg answers false), so the test hands over the
     * JPEG that onPreviewFrame keeps.
     */
    private static VideoRebortActivity capture(byte[] photo) {
        VideoRebortActivity activity = Robolectric.buildActivity(VideoRebortActivity.class).setup().get();
        ReflectionHelpers.setField(activity, "update", photo);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** A grey picture with a bright face-sized square in it. */
    private static byte[] facePhoto() {
        Bitmap picture = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        for (int y = 40; y < 120; y++) {
            for (int x = 20; x < 100; x++) {
                picture.setPixel(x, y, Color.rgb(240, 200, 170));
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    @Test
    public void liveFacePassesAndNoPhotoFails() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        VideoRebortActivity live = capture(facePhoto());
        waitFor(live::isFinishing);
        assertEquals(111, shadowOf(live).getResultCode());
        assertTrue(shadowOf(live).getResultIntent().getStringExtra("resp").contains("\"livesuccess\":true"));

        VideoRebortActivity none = capture("not a photo".getBytes());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(none.isFinishing());
    }
}
