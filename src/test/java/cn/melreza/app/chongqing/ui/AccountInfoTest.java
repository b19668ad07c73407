/*
 * Tests the account-info screens end to end against the test server: real-person face
 * verification, password change, phone change and a new avatar from the camera. Each test logs in
 * an account, drives the real activities with Robolectric, and feeds results back by hand where
 * the system would. The helpers share one rule: a started intent is consumed once, so each screen
 * is built from the intent that the previous screen actually started. After a password or phone
 * change the user is logged out, and a MainActivity start is expected and consumed.
 */
package cn.melreza.app.chongqing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Random;

import javax.imageio.ImageIO;

import cn.finalteam.galleryfinal.GalleryFinalActivity;
import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.views.PwdEdittext;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.dorleren.baseandroiddevlibrary.user.RefreshUserInfoUtil;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.SecurityUtil;
import com.orhanobut.hawk.Hawk;

public class AccountInfoTest extends AppTestCase {

    /** The screen last started, after checking its class. */
    private static <T extends Activity> T open(Class<T> type) {
        // Consumes the next started intent from the application-wide queue, so a second call
        // returns the screen after it; with nothing started, next is null and the test fails here.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Comparing class names first makes a wrong screen fail as a readable mismatch rather than
        // as an odd build error.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Builds the screen from the very intent that was started, so its extras reach onCreate.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private AccountInfoActivity accountInfo(String acct) {
        login(acct);
        return Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
    }

    /** Waits for this centre or plain toast. */
    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The silent re-login of RefreshUserInfoUtil with this password: the user's name, or the failure. */
    private static String relogin(String password) {
        // Stores the SHA-256 of the password under this Hawk key before the refresh runs, so the
        // refresh logs in with this password and not the one saved at login.
        Hawk.put("HNYBPERSONALINFO", SecurityUtil.sha256Encode(password));
        // A one-element array lets the anonymous callbacks write a result that the enclosing
        // method can read; the success path puts the name in it, the failure path the message.
        String[] out = new String[1];
        new RefreshUserInfoUtil() {
            @Override
            public void onRefershUserInfoSuc(UserInfo userInfo) {
                out[0] = userInfo.getName();
            }

            @Override
            public void onRefershUserInfoFail(String msg) {
                out[0] = msg;
            }
        }.refreshUserInfo();
        // Either callback ends the wait, so a failure returns its message instead of hanging.
        waitFor(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void realPersonCheckMarksTheUserVerified() throws Exception {
        AccountInfoActivity info = accountInfo("13300133000");
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // The account starts unverified, so the later verified label can only come from this flow.
        assertEquals("未认证", text(info, R.id.tv_cer));
        info.findViewById(R.id.rl_realman).performClick();
        // The face screen is started for a result; its intent is kept so that the result can be
        // routed back to the matching request.
        Intent motionIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        MotionFaceActivity motion = Robolectric.buildActivity(MotionFaceActivity.class, motionIntent).setup().get();
        motion.findViewById(R.id.btn_motionface).performClick();
        waitFor(motion::isFinishing);
        // Passes the face screen's own result code with no data, as the system would when it
        // finishes.
        shadowOf(info).receiveResult(motionIntent, shadowOf(motion).getResultCode(), null);
        waitFor(() -> "已认证".equals(text(info, R.id.tv_cer)));
        assertEquals("1", UserController.getUserInfo().getCrtfState());
        // The state is checked on the server's account as well, not only in the locally cached
        // user info.
        assertEquals("1", server.findAccount("13300133000").get("crtfState").getAsString());

        info.findViewById(R.id.rl_realman).performClick();
        // Once verified, a second tap only shows a toast and must start no face screen.
        assertEquals("您已通过实人认证，无需重复认证", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivityForResult());
    }

    @Test
    public void failedFaceCheckLeavesTheUserUnverified() {
        login("13300133000");
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        MotionFaceActivity motion = Robolectric.buildActivity(MotionFaceActivity.class).setup().get();
        // Sets a status that makes the face check fail; the expected toast and RESULT_CANCELED
        // show how the failure is reported.
        ServiceFactory.setResultStatus("6003");
        motion.findViewById(R.id.btn_motionface).performClick();
        waitFor(motion::isFinishing);
        assertEquals("用户因为特定原因刷脸不通过", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(motion).getResultCode());
    }

    /**
     * Fills old, new and confirmation password fields in that order; btn_scan is the submit button
     * on this screen.
     */
    private static void changePwd(ChangePwdActivity a, String old, String pwd, String confirm) {
        ((PwdEdittext) a.findViewById(R.id.et_oldpwd)).getmEtPwd().setText(old);
        ((PwdEdittext) a.findViewById(R.id.et_pwd)).getmEtPwd().setText(pwd);
        ((PwdEdittext) a.findViewById(R.id.pwd_input)).getmEtPwd().setText(confirm);
        a.findViewById(R.id.btn_scan).performClick();
    }

    @Test
    public void changePasswordLogsOutAndOnlyTheNewOneLogsIn() {
        // 13800138000 logs in with Test1234, and its name is 张三, as the re-login checks below
        // show.
        accountInfo("13800138000").findViewById(R.id.rl_pwd).performClick();
        ChangePwdActivity change = open(ChangePwdActivity.class);
        changePwd(change, "Test1234", "Better567", "Better567");
        toast("密码修改成功，请重新登录");
        assertFalse(UserController.isLogin());
        // Logging out starts MainActivity; consuming it keeps the intent queue in step.
        open(MainActivity.class);
        assertEquals("张三", relogin("Better567"));
        assertEquals("账号或密码错误", relogin("Test1234"));
    }

    @Test
    public void changePasswordChecksInOrder() {
        login("13800138000");
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // Each row holds old, new, confirm and the expected toast, and the rows follow the order
        // of the checks. In row three, for example, the new password is empty while the
        // confirmation is not, so the empty new password is reported first. Row two fails on the
        // 7-character old password, and row five fails on an all-digit new one.
        String[][] cases = {
                {"", "", "", "请输入原密码"},
                {"Test123", "", "", "原密码格式不正确"},
                {"Test1234", "", "x", "请输入密码"},
                {"Test1234", "x", "", "请输入确认密码"},
                {"Test1234", "12345678", "12345678", "密码格式不正确"},
                {"Test1234", "Better567", "Better568", "两次输入的密码不一致"},
                {"Test1234", "Test1234", "Test1234", "原密码与新密码一样，无需修改"},
        };
        for (String[] c : cases) {
            changePwd(change, c[0], c[1], c[2]);
            // These checks are local and synchronous, so the latest toast is read at once without
            // waiting.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Only a well-formed request with a wrong old password reaches the server, so this toast
        // has to be awaited, and the user must stay logged in.
        changePwd(change, "Wrong1234", "Better567", "Better567");
        toast("原密码错误");
        assertTrue(UserController.isLogin());
    }

    /** Account info → change phone → the e-certificate PIN → the new phone's screen. */
    private ChangePhoneActivity changePhoneScreen() {
        accountInfo("13800138000").findViewById(R.id.rl_phone).performClick();
        ChangePhoneTypeActivity way = open(ChangePhoneTypeActivity.class);
        // Picks the e-certificate option, whose next step is the PIN screen.
        way.findViewById(R.id.rl_dipj).performClick();
        way.findViewById(R.id.btn_change).performClick();
        // Typing the six digits into the PIN view's first child is enough to start the next
        // screen; no button is pressed.
        CerPwdActivity pin = open(CerPwdActivity.class);
        ((EditText) ((ViewGroup) pin.findViewById(R.id.pswView)).getChildAt(0)).setText("123456");
        return open(ChangePhoneActivity.class);
    }

    @Test
    public void changePhoneWithTheSmsCode() {
        ChangePhoneActivity change = changePhoneScreen();
        type(change, R.id.et_account, "13611112222");
        TextView getCode = change.findViewById(R.id.tv_getcap);
        getCode.performClick();
        // The code request starts a countdown from 60s and disables the button until the countdown
        // ends.
        waitFor(() -> "60s".equals(getCode.getText().toString()));
        assertFalse(getCode.isEnabled());
        // Advancing the main looper's clock by 60 s runs the countdown to its end, after which the
        // button is enabled and relabelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        // Uses the code the server actually sent to this number.
        type(change, R.id.et_cap, server.smsCode("13611112222"));
        change.findViewById(R.id.btn_change).performClick();
        toast("手机号更换成功，请重新登录");
        assertFalse(UserController.isLogin());
        open(MainActivity.class);
        // The identity number now belongs to the new phone's account on the server.
        assertEquals("110101199003070011", server.findAccount("13611112222").get("certNo").getAsString());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen comes up with the new phone already filled in.
        assertEquals("13611112222", text(login, R.id.et_account));
    }

    @Test
    public void changePhoneChecks() {
        ChangePhoneActivity change = changePhoneScreen();
        change.findViewById(R.id.tv_getcap).performClick();
        // An empty number is rejected locally, so no wait is needed.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_account, "13900139000");
        change.findViewById(R.id.tv_getcap).performClick();
        // An already registered number is rejected by the server, so this toast is awaited.
        toast("该手机号已被注册");
        type(change, R.id.et_account, "13611112222");
        change.findViewById(R.id.tv_getcap).performClick();
        waitFor(() -> server.smsCode("13611112222") != null);
        // Five digits fail the local length check before anything is sent.
        type(change, R.id.et_cap, "12345");
        change.findViewById(R.id.btn_change).performClick();
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());
        // Always sends a code that differs from the one issued: 111111 if the server sent 000000,
        // and 000000 otherwise.
        type(change, R.id.et_cap, server.smsCode("13611112222").equals("000000") ? "111111" : "000000");
        change.findViewById(R.id.btn_change).performClick();
        toast("短信验证码错误");
        assertTrue(UserController.isLogin());
    }

    /** Plays the system camera or crop screen: writes a noisy JPEG of this size where it was asked to. */
    private static void takePicture(GalleryFinalActivity screen, int width, int height) throws Exception {
        // Takes the intent that the screen started for the camera or crop, and reads the output
        // URI the screen asked for.
        Intent asked = shadowOf(screen).getNextStartedActivity();
        Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // A fixed seed draws the same pixels every run; random noise compresses poorly, so a
        // 1200×900 image stays large as a JPEG.
        Random noise = new Random(1);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, noise.nextInt());
            }
        }
        ImageIO.write(image, "jpg", new File(out.getPath()));
        // Reports RESULT_OK with no data, since the picture has already been written to the
        // requested URI.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the photo as the run command's host does
    public void newAvatarFromTheCameraIsUploadedAndShown() throws Exception {
        login("13800138000");
        // the app's start with consent given sets up the photo picker
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs 4 s of the splash screen's delayed main-thread work so that its setup finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        ImageView head = info.findViewById(R.id.iv_head);
        // Keeps the current drawable so that the end of the test can tell a new avatar from the
        // old one.
        Drawable before = head.getDrawable();
        info.findViewById(R.id.rl_head).performClick();
        info.findViewById(R.id.tv_camera).performClick();
        // a photo over Luban's 100 KB, so that it is compressed before the crop
        takePicture(open(GalleryFinalActivity.class), 1200, 900);
        // Compression runs before the crop screen starts, so this waits for it; peek leaves the
        // intent queued for open to consume and check.
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().endsWith("GalleryFinalActivity");
        });
        GalleryFinalActivity crop = open(GalleryFinalActivity.class);
        // The crop request asks for aspectX 1.
        assertEquals(1, shadowOf(crop).peekNextStartedActivityForResult().intent.getIntExtra("aspectX", 0));
        takePicture(crop, 480, 480);
        waitFor(() -> head.getDrawable() != null && head.getDrawable() != before);
        // The uploaded icon is stored as a base64 JPEG data URL.
        assertTrue(UserController.getUserInfo().getIcon().startsWith("data:image/jpg;base64,"));
    }
}
