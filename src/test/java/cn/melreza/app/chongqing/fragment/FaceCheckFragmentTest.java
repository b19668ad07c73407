/*
 * Runs the face check end to end. The fragment built on a host activity starts the capture screen
 * for a result. The test runs that screen with a front camera registered and one delivered frame,
 * passes its result back to the host, and waits for the listener. The one-slot array carries the
 * listener's outcome out of the anonymous class and is reset between cases.
 */
package cn.melreza.app.chongqing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import cn.melreza.app.chongqing.AppTestCase;
import hand.certification.yiwei.com.ewaymoudle.FaceCaptureTest;
import hand.certification.yiwei.com.ewaymoudle.VideoActivity2;

/** The headless FaceCheckFragment, the capture then faceVerify. */
public class FaceCheckFragmentTest extends AppTestCase {

    @Test
    public void currentUsersFaceIsVerified() {
        // Granted up front, since the capture screen is expected to start right after the check
        // begins.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        login("13800138000");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String[] outcome = new String[1];
        FaceCheckFragment.OnFaceCheckListener listener = new FaceCheckFragment.OnFaceCheckListener() {
            @Override
            public void onFaceCheckSuccess(String images) {
                outcome[0] = images;
            }

            @Override
            public void onFaceCheckFail() {
                outcome[0] = "fail";
            }
        };
        FaceCheckFragment check = FaceCheckFragment.faceBuild(host);
        check.startCheckCurrentUser(listener);
        ShadowActivity.IntentForResult capture = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(VideoActivity2.class.getName(), capture.intent.getComponent().getClassName());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front camera at index 0, so VideoActivity2's camera lookup finds the wanted facing.
        ShadowCamera.addCameraInfo(0, front);
        VideoActivity2 video = Robolectric.buildActivity(VideoActivity2.class, capture.intent).setup().get();
        FaceCaptureTest.deliver(video, FaceCaptureTest.frame(true));
        Intent face = shadowOf(video).getResultIntent();
        // Hands the capture result to the host with code 111, as the finished capture screen
        // would.
        shadowOf(host).receiveResult(capture.intent, 111, face);
        // Polled, since the verification answers from another thread.
        waitFor(() -> outcome[0] != null);
        assertEquals(face.getStringExtra("images"), outcome[0]);
        // the check removes itself, though it has no back stack entry
        assertNull(host.getSupportFragmentManager().findFragmentByTag("FaceCheck"));

        // a picture that is no image is not the person
        outcome[0] = null;
        FaceCheckFragment.faceBuild(host).startCheckUnLogin("500101198805060022", "李四", listener);
        capture = shadowOf(host).getNextStartedActivityForResult();
        // Skips the capture screen and returns a Base64 string directly; verification must reject
        // it with a toast.
        shadowOf(host).receiveResult(capture.intent, 111, new Intent().putExtra("images", "bm90IGEgcGhvdG8="));
        waitFor(() -> outcome[0] != null);
        assertEquals("fail", outcome[0]);
        assertEquals("身份核验失败", ShadowToast.getTextOfLatestToast());

        // An empty ID number is refused with a toast.
        FaceCheckFragment.faceBuild(host).startCheck("", "李四", listener);
        assertEquals("身份证或者姓名不能为空", ShadowToast.getTextOfLatestToast());
    }
}
