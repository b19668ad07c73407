/*
 * Drives FaceCheckActivity from its static starter through its permission request and the
 * VideoActivity2 capture, down to the result it hands back to its caller. The open helper plays
 * the calling screen and rebuilds the check from the intent the caller sent. It passes the check's
 * first capture request out through a one-element array, since the method already returns the
 * check. Each test then feeds the check a capture result by hand and reads the boolean
 * CHECK_RESULT extra from the result the check sets before it finishes. The outcomes covered are a
 * good front-camera frame, no image, an image that is refused and a cancelled capture.
 */
package cn.melreza.app.chongqing.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import cn.melreza.app.chongqing.AppTestCase;
import hand.certification.yiwei.com.ewaymoudle.FaceCaptureTest;
import hand.certification.yiwei.com.ewaymoudle.VideoActivity2;

/** The local face check of FaceCheckActivity, for the certificate types Alipay does not take. */
public class FaceCheckTest extends AppTestCase {
    /**
     * The order matters: the request is compared with assertArrayEquals, so this array must list
     * the permissions in the order the activity asks for them.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_PHONE_STATE};

    /** Opens the check as a registration for a passport holder does; returns it with its capture request. */
    private static FaceCheckActivity open(ShadowActivity.IntentForResult[] capture) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FaceCheckActivity.startFaceCheck(caller, "E12345678", "JOHN SMITH", "04", "USA", "1");
        // The starter must use startActivityForResult; a plain start would leave this null and the
        // next assertion would throw.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(FaceCheckActivity.FACE_CHECK_REQUEST_CODE, started.requestCode);
        // The check is built from the very intent the caller sent, so it sees the extras the
        // starter put in.
        FaceCheckActivity check = Robolectric.buildActivity(FaceCheckActivity.class, started.intent).setup().get();
        // Null while permissions are not yet granted; capturedFaceIsApproved reads the request
        // again after it grants them.
        capture[0] = shadowOf(check).getNextStartedActivityForResult();
        return check;
    }

    /**
     * The verdict may arrive after a server call, so this waits until the check is finishing.
     * RESULT_OK is expected for both approval and refusal, and a missing extra reads as false.
     */
    private static boolean checkResult(FaceCheckActivity check) {
        waitFor(check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        return shadowOf(check).getResultIntent().getBooleanExtra(FaceCheckActivity.CHECK_RESULT, false);
    }

    @Test
    public void capturedFaceIsApproved() {
        ShadowActivity.IntentForResult[] capture = new ShadowActivity.IntentForResult[1];
        FaceCheckActivity check = open(capture);
        // SDK 33 and up: camera, media images and phone state, asked before anything else
        ShadowActivity.PermissionsRequest asked = shadowOf(check).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // new int[3] holds three zeros, each equal to PackageManager.PERMISSION_GRANTED, one for
        // each requested permission.
        check.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, new int[3]);

        capture[0] = shadowOf(check).getNextStartedActivityForResult();
        assertEquals(VideoActivity2.class.getName(), capture[0].intent.getComponent().getClassName());
        // A front camera is registered at index 0 before VideoActivity2 is built, because that
        // screen opens the camera during setup.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        VideoActivity2 video = Robolectric.buildActivity(VideoActivity2.class, capture[0].intent).setup().get();
        FaceCaptureTest.deliver(video, FaceCaptureTest.frame(true));
        // The capture's own result code and intent are forwarded to the check, as the system would
        // deliver them.
        shadowOf(check).receiveResult(capture[0].intent, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        assertTrue(checkResult(check));
    }

    @Test
    public void captureWithoutAGoodImageFails() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ShadowActivity.IntentForResult[] capture = new ShadowActivity.IntentForResult[1];
        FaceCheckActivity check = open(capture);
        // The capture reports success but carries no "images" extra at all.
        shadowOf(check).receiveResult(capture[0].intent, FaceCheckActivity.FACE_RESULT_CODE, new Intent());
        assertFalse(checkResult(check));

        // an image the server cannot read
        check = open(capture);
        shadowOf(check).receiveResult(capture[0].intent, FaceCheckActivity.FACE_RESULT_CODE, new Intent().putExtra("images", "bm90IGEgcGhvdG8="));
        assertFalse(checkResult(check));

        // the person leaves the capture: the check ends with no result
        check = open(capture);
        shadowOf(check).receiveResult(capture[0].intent, Activity.RESULT_CANCELED, null);
        // A cancelled capture ends with RESULT_CANCELED, so checkResult, which asserts RESULT_OK,
        // cannot be used here.
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
    }
}
