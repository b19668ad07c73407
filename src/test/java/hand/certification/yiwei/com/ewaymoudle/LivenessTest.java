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
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import cn.melreza.app.chongqing.AppTestCase;

/** VideoRebortActivity captures a frame and asks the liveness service through httpClientPost. */
public class LivenessTest extends AppTestCase {

    /**
     * Starts the screen and gives it the photo its camera frame makes: Robolectric's legacy
     * graphics cannot encode a YuvImage (compressToJpeg answers false), so the test hands over the
     * JPEG that onPreviewFrame keeps.
     */
    private static VideoRebortActivity capture(byte[] photo) {
        VideoRebortActivity activity = Robolectric.buildActivity(VideoRebortActivity.class).setup().get();
        // Writes the private field "photo" by name; renaming it breaks these tests.
        ReflectionHelpers.setField(activity, "photo", photo);
        // Runs main-looper tasks posted with delays of up to one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** A grey picture with a bright face-sized square in it. */
    private static byte[] facePhoto() {
        // 120x160 with an 80x80 block at x 20-99, y 40-119.
        Bitmap picture = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        for (int y = 40; y < 120; y++) {
            for (int x = 20; x < 100; x++) {
                picture.setPixel(x, y, Color.rgb(240, 200, 170));
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The test itself needs a real JPEG here; only the capture screen's YuvImage path cannot
        // encode.
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    @Test
    public void liveFacePassesAndNoPhotoFails() throws InterruptedException {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // the first launch asks for the camera, whose grant starts the capture
        VideoRebortActivity live = Robolectric.buildActivity(VideoRebortActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(live).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // new int[1] holds a single 0, which is PackageManager.PERMISSION_GRANTED.
        live.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[1]);
        // to the background and back: the camera opens again
        SurfaceHolder holder = ((SurfaceView) live.findViewById(R.id.surfaceViewOverlap)).getHolder();
        // Destroying and recreating the surface mimics going to the background and back.
        live.surfaceDestroyed(holder);
        live.surfaceCreated(holder);
        ReflectionHelpers.setField(live, "photo", facePhoto());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(live::isFinishing);
        assertEquals(111, shadowOf(live).getResultCode());
        // The result intent carries the service answer as text under "resp".
        assertTrue(shadowOf(live).getResultIntent().getStringExtra("resp").contains("\"livesuccess\":true"));

        // Bytes that are not an image. The screen must show a dialog and stay open.
        VideoRebortActivity none = capture("not a photo".getBytes());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(none.isFinishing());

        // a retry waits for a new frame and asks again
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Lets real time pass for work off the main looper, then runs whatever it posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ReflectionHelpers.setField(none, "photo", facePhoto());
        // Three seconds of looper time so the retry's delayed capture runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(none::isFinishing);
        assertEquals(111, shadowOf(none).getResultCode());
    }
}
