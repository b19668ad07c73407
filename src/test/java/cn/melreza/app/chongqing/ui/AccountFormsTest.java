package cn.melreza.app.chongqing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.contrarywind.view.WheelView;
import com.dorleren.baseandroiddevlibrary.utils.SecurityUtil;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.util.CountrySingleton;
import cn.melreza.app.chongqing.views.PwdEdittext;
import hand.certification.yiwei.com.ewaymoudle.VideoActivity2;

/** J11 register, J12 recover a password, J28 pick a nationality. */
public class AccountFormsTest extends AppTestCase {

    @Before
    public void grantFacePermissions() {
        Hawk.put("PROTOCOL_STATUS", 3);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void resetAlipay() {
        ServiceFactory.setResultStatus("9000");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** From the login screen's link to the form it opens. */
    private static <T extends Activity> T fromLogin(int link, Class<T> type) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(link).performClick();
        return open(type, shadowOf(login).getNextStartedActivity());
    }

    private static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        ((EditText) (v instanceof PwdEdittext ? ((PwdEdittext) v).getmEtPwd() : v)).setText(text);
    }

    /** Fills phone, name, ID number and both passwords. */
    private static void fill(Activity a, String phone, String name, String idNo, String pwd) {
        type(a, R.id.et_account, phone);
        type(a, R.id.et_realname, name);
        type(a, R.id.et_idcard, idNo);
        type(a, R.id.pwd_input, pwd);
        type(a, R.id.surepwd_input, pwd);
    }

    /** Opens the ID-type wheel, drags it until the row is in the middle, and confirms. */
    private static void pickType(Activity a, int row) {
        a.findViewById(R.id.tv_idcard_type).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = dialog.findViewById(R.id.wheel_view);
        long t0 = 1000, t = t0;
        float y = 400;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t0, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        while (wheel.getCurrentItem() != row) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t0, t += 20, MotionEvent.ACTION_MOVE, 50, y -= 4, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t0, t + 2000, MotionEvent.ACTION_UP, 50, y, 0));
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String submit(Activity a) {
        ShadowToast.reset();
        a.findViewById(R.id.btn_regist).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the password and the picture code on the login screen and logs in: the toast shown. */
    private String logIn(LoginActivity login, String pwd) {
        waitFor(() -> server.lastPictureCode() != null);
        type(login, R.id.pwd_input, pwd);
        type(login, R.id.et_imgcode, server.lastPictureCode());
        ((CheckBox) login.findViewById(R.id.ck_agree)).setChecked(true);
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The local face check the form started, its capture fed one camera frame (a face or not). */
    private Intent localFaceCheck(Activity form, boolean face) {
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(99, started.requestCode);
        FaceCheckActivity check = open(FaceCheckActivity.class, started.intent);
        Intent capture = shadowOf(check).getNextStartedActivityForResult().intent;
        if (face) {
            Camera.CameraInfo front = new Camera.CameraInfo();
            front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(0, front);
            VideoActivity2 video = open(VideoActivity2.class, capture);
            byte[] nv21 = new byte[640 * 480 * 3 / 2];
            Arrays.fill(nv21, (byte) 128);
            for (int y = 160; y < 320; y++) {
                Arrays.fill(nv21, y * 640 + 240, y * 640 + 400, (byte) 230);
            }
            shadowOf((Camera) ReflectionHelpers.getField(video, "camera")).invokePreviewCallback(nv21);
            shadowOf(check).receiveResult(capture, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        } else {
            shadowOf(check).receiveResult(capture, 111, new Intent());
        }
        waitFor(check::isFinishing);
        shadowOf(form).receiveResult(started.intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        return started.intent;
    }

    @Test
    public void registerWithAlipayFaceThenLogIn() {
        RegistActivity regist = fromLogin(R.id.tv_regist, RegistActivity.class);
        fill(regist, "13900000001", "王芳", "110101199205140030", "Abc12345");
        ((CheckBox) regist.findViewById(R.id.ck_agree)).setChecked(true);
        pickType(regist, 0);
        assertEquals("居民身份证（户口簿）", text(regist, R.id.tv_idcard_type));
        assertEquals(View.GONE, regist.findViewById(R.id.rl_nation).getVisibility());

        assertEquals("注册成功", submit(regist));
        JsonObject account = server.findAccount("110101199205140030");
        assertEquals("13900000001", account.get("mobile").getAsString());
        assertEquals(SecurityUtil.sha256Encode("Abc12345"), account.get("pwd").getAsString());
        assertTrue(regist.isFinishing());

        LoginActivity login = open(LoginActivity.class, shadowOf(regist).getNextStartedActivity());
        assertEquals("13900000001", text(login, R.id.et_account));
        assertEquals("登录成功", logIn(login, "Abc12345"));
    }
}
