/*
 * Runs Robolectric tests of the face capture that RenlaRelFace.toVideo starts. A front camera is
 * registered, and the caller's launch intent is replayed into VideoActivity2. Synthetic NV21
 * frames are then pushed through the activity's camera preview callback. A frame with a bright
 * square makes the screen finish with result 111 and a Base64 JPEG, while a flat grey frame leaves
 * it running.
 */
package hand.certification.yiwei.com.ewaymoudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FaceCaptureTest {

    /** Starts the capture from an activity as the app's callers do and returns the capture screen. */
    private ActivityController<VideoActivity2> startCapture() {
        // Registers a front-facing camera at id 0, so the capture screen has a front camera to
        // open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RenlaRelFace.getInstance().toVideo(caller, Camera.CameraInfo.CAMERA_FACING_FRONT);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(99, started.requestCode);
        // Builds the screen from the exact intent the caller started, so it sees the same extras.
        return Robolectric.buildActivity(VideoActivity2.class, started.intent).setup();
    }

    /** A 640x480 NV21 frame: grey, with a bright square in the middle when it shows a face. */
    public static byte[] frame(boolean face) {
        // The frame holds 640*480 luma bytes plus half as many interleaved chroma bytes: 307200 +
        // 153600 = 460800.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // A value of 128 gives mid-grey luma and neutral chroma.
        Arrays.fill(nv21, (byte) 128);
        if (face) {
            for (int y = 160; y < 320; y++) {
                // Rows 160-319 and columns 240-399 of the luma plane form a 160x160 square centred
                // on (320, 240).
                Arrays.fill(nv21, y * 640 + 240, y * 640 + 400, (byte) 230);
            }
        }
        return nv21;
    }

    public static void deliver(VideoActivity2 activity, byte[] nv21) {
        // Relies on VideoActivity2 keeping its Camera in a field named camera.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    @Test
    public void goodFrameReturnsTheFaceAsJpeg() {
        VideoActivity2 activity = startCapture().get();
        deliver(activity, frame(true));

        assertTrue(activity.isFinishing());
        assertEquals(111, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        byte[] jpeg = Base64.decode(result.getStringExtra("images"), Base64.NO_WRAP);
        // The bytes 0xFF 0xD8 are the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        // The 640x480 frame comes back 480 wide and 640 high, turned to portrait.
        assertEquals(480, bounds.outWidth);
        assertEquals(640, bounds.outHeight);
    }

    @Test
    public void frameWithoutFaceKeepsCapturing() {
        VideoActivity2 activity = startCapture().get();
        deliver(activity, frame(false));
        assertFalse(activity.isFinishing());
    }
}
