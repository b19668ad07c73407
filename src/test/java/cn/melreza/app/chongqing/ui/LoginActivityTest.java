/*
 * Exercises LoginActivity against the test server: the image code fetched on open, the order of
 * the input checks, logins by phone and ID-card number, the real-name form, and the new-device
 * face checks by Alipay and by local capture. The helpers read the private mCurImgCodeBean field
 * by reflection, so a test can tell that a new image code arrived when that reference changes.
 * submit types only the fields it is given, so text from earlier calls stays in place. Each login
 * uses the code the server issued last, which is the one on screen once open has waited for it.
 */
package cn.melreza.app.chongqing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.dorleren.baseandroiddevlibrary.user.ImgCodBean;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.utils.SecurityUtil;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.views.PwdEdittext;
import hand.certification.yiwei.com.ewaymoudle.VideoActivity2;

public class LoginActivityTest extends AppTestCase {

    /**
     * 3 is the value MainScreenTest finds stored after 同意 is tapped, so every test starts as if
     * consent were already given.
     */
    @Before
    public void consentGiven() {
        Hawk.put("PROTOCOL_STATUS", 3);
    }


    private ActivityController<LoginActivity> open() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // The image code loads asynchronously; waiting for the bean means later steps can take
        // server.lastPictureCode() as the code on screen.
        waitFor(() -> code(controller.get()) != null);
        return controller;
    }

    private static ImgCodBean code(LoginActivity a) {
        // Tied to the private field name; renaming the field breaks these tests at run time rather
        // than at compile time.
        return ReflectionHelpers.getField(a, "mCurImgCodeBean");
    }

    /** Types the fields as given (null leaves one as it is) and taps 登录. */
    private static void submit(LoginActivity a, String account, String pwd, String imgCode) {
        if (account != null) {
            ((EditText) a.findViewById(R.id.et_account)).setText(account);
        }
        if (pwd != null) {
            ((PwdEdittext) a.findViewById(R.id.pwd_input)).getmEtPwd().setText(pwd);
        }
        if (imgCode != null) {
            ((EditText) a.findViewById(R.id.et_imgcode)).setText(imgCode);
        }
        a.findViewById(R.id.btn_login).performClick();
    }

    private static void waitForToast(String text) {
        // Only the newest toast is compared, so this passes at once if the previous step already
        // left the same text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View shown(LoginActivity a, String text) {
        View[] found = new View[1];
        // The view is stored inside the condition, so the match that ends the wait is the one
        // returned.
        waitFor(() -> (found[0] = viewWithText(a.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** The new-device dialog after a good password on a device the account does not trust. */
    private void newDeviceLogin(LoginActivity a, String account) {
        ((CheckBox) a.findViewById(R.id.ck_agree)).setChecked(true);
        // With a null account, later calls keep the account typed by the first call.
        submit(a, account, "Test1234", server.lastPictureCode());
        shown(a, "该设备非常用设备,请进行人脸识别");
    }

    @Test
    public void loginWithPhoneThenIdCard() throws Exception {
        // A stored last account must prefill the account field on open.
        Hawk.put("HNYBUSER_ACCT", "13800138000");
        ActivityController<LoginActivity> controller = open();
        LoginActivity a = controller.get();
        assertEquals("13800138000", ((EditText) a.findViewById(R.id.et_account)).getText().toString());
        assertNotNull(((ImageView) a.findViewById(R.id.iv_imgcode)).getDrawable());
        ImgCodBean first = code(a);
        // Tapping the image, and then a pause and resume, each fetch a new code; each wait
        // compares references against the bean held before.
        a.findViewById(R.id.iv_imgcode).performClick();
        waitFor(() -> code(a) != first);
        ImgCodBean second = code(a);
        controller.pause().resume();
        waitFor(() -> code(a) != second);

        ((CheckBox) a.findViewById(R.id.ck_agree)).setChecked(true);
        // The account is left as prefilled from storage.
        submit(a, null, "Test1234", server.lastPictureCode());
        waitFor(a::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张三", UserController.getUserInfo().getName());
        // The password is kept as its SHA-256 hash, not as the typed text.
        assertEquals(SecurityUtil.sha256Encode("Test1234"), Hawk.get("HNYBPERSONALINFO"));
        assertNotEquals("", Hawk.get("HNYBREFRESHTOKEN", ""));
        assertTrue(events.contains("login_suc_event"));

        // A second screen after the first has finished: an 18-character ID-card number also passes
        // the account check and replaces the stored last account.
        LoginActivity b = open().get();
        ((CheckBox) b.findViewById(R.id.ck_agree)).setChecked(true);
        submit(b, "110101199003070011", "Test1234", server.lastPictureCode());
        waitFor(b::isFinishing);
        assertEquals("110101199003070011", Hawk.get("HNYBUSER_ACCT"));
    }

    @Test
    public void checksInOrderThenTheServersMessageAndANewCode() {
        LoginActivity a = open().get();
        // With the box unchecked, the agreement is checked before the empty fields.
        submit(a, "", "", "");
        assertEquals(a.getString(R.string.string_regist_pagree), ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.ck_agree)).setChecked(true);
        // Trace of the order: nothing typed gives account; an account alone gives password;
        // "1380013800" has only 10 digits and fails the format check.
        submit(a, null, null, null);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        submit(a, "13800138000", null, null);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit(a, "1380013800", "Test1234", null);
        assertEquals("账号格式不正确", ShadowToast.getTextOfLatestToast());
        // Spaces around the 11 digits are accepted; the password "Test1234" stays from the call
        // before, and the code field is still "" from the first call, so the image code is what is
        // missing.
        submit(a, " 13800138000 ", null, null);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        ImgCodBean used = code(a);
        // A wrong password with the right code; the failure must bring a new image code and clear
        // mLoadingPop.
        submit(a, null, "Wrong999", server.lastPictureCode());
        waitForToast("账号或密码错误");
        waitFor(() -> code(a) != used);
        assertNull(ReflectionHelpers.getField(a, "mLoadingPop"));
        // Picks whichever of "0000" and "1111" differs from the issued code, so the image code is
        // wrong for certain.
        submit(a, null, "Test1234", server.lastPictureCode().equals("0000") ? "1111" : "0000");
        waitForToast("图形验证码错误");
        assertTrue(!a.isFinishing() && !UserController.isLogin());
    }

    @Test
    public void realNameCompletionThenLogin() throws Exception {
        LoginActivity a = open().get();
        ((CheckBox) a.findViewById(R.id.ck_agree)).setChecked(true);
        // For this account the server refuses login until real-name details exist, so a 确定 dialog
        // appears with a toast.
        submit(a, "13900139000", "Test1234", server.lastPictureCode());
        View next = shown(a, "确定");
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
        next.performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        View root = a.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.et_name)).setText("赵六");
        ((EditText) root.findViewById(R.id.et_cer)).setText("110101199208150041");
        next.performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());

        ((EditText) root.findViewById(R.id.et_cer)).setText("11010119920815004X");
        next.performClick();
        waitFor(a::isFinishing);
        // Completing the form sets the account's crtfState to "2" on the server and stores the
        // certificate number in the user info.
        assertEquals("2", server.findAccount("13900139000").get("crtfState").getAsString());
        assertEquals("11010119920815004X", UserController.getUserInfo().getCertNo());
    }

    @Test
    public void newDeviceCancelThenAlipayFaceCheck() throws Exception {
        // The permissions are granted up front so the face checks do not stop at a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_MEDIA_IMAGES);
        LoginActivity a = open().get();
        newDeviceLogin(a, "13600136000");
        ImgCodBean used = code(a);
        // Cancelling the dialog fetches a new image code and leaves the access token stored as "".
        shown(a, "取消").performClick();
        waitFor(() -> code(a) != used);
        assertEquals("", Hawk.get("HNYBACCESSTOKEN"));

        // With status 6001 the Alipay check reports 用户取消检测 and the screen fetches a new code; with
        // 9000 the login completes.
        ServiceFactory.setResultStatus("6001");
        newDeviceLogin(a, null);
        ImgCodBean before = code(a);
        shown(a, "确定").performClick();
        waitForToast("用户取消检测");
        waitFor(() -> code(a) != before);

        ServiceFactory.setResultStatus("9000");
        newDeviceLogin(a, null);
        shown(a, "确定").performClick();
        waitFor(a::isFinishing);
        assertEquals("李四", UserController.getUserInfo().getName());
        assertTrue(events.contains("trust_device"));
    }

    @Test
    public void newDeviceLocalCaptureForOtherCertificates() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_MEDIA_IMAGES);
        // A front camera must exist before VideoActivity2 is built from the started intent.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        LoginActivity a = open().get();
        // For this account 确定 starts VideoActivity2 instead of the Alipay check.
        newDeviceLogin(a, "13700137000");
        shown(a, "确定").performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(VideoActivity2.class.getName(), started.intent.getComponent().getClassName());

        // a portrait that is no picture is refused
        shadowOf(a).receiveResult(started.intent, 111, new Intent().putExtra("images", "bm90IGEgcGljdHVyZQ=="));
        waitForToast("人脸照片无法识别");
        // After a refused portrait the loading popup is cleared, so the same screen can take the
        // next capture.
        assertNull(ReflectionHelpers.getField(a, "mLoadingPop"));

        VideoActivity2 capture = Robolectric.buildActivity(VideoActivity2.class, started.intent).setup().get();
        // An NV21 frame of 640 by 480 holds 307200 luma bytes plus 153600 chroma bytes, 460800 in
        // all; everything is mid-grey 128 first.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        // Rows 160 to 319 and columns 240 to 399 of the luma plane become 230, a bright 160 by 160
        // square centred on the frame.
        for (int y = 160; y < 320; y++) {
            Arrays.fill(nv21, y * 640 + 240, y * 640 + 400, (byte) 230);
        }
        // The frame goes in through the preview callback on the capture's private camera field, as
        // a live preview would deliver it.
        shadowOf((Camera) ReflectionHelpers.getField(capture, "camera")).invokePreviewCallback(nv21);
        shadowOf(a).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        waitFor(a::isFinishing);
        assertEquals("陈大文", UserController.getUserInfo().getName());
        assertTrue(events.contains("trust_device"));
    }
}
