/*
 * Drives RegistActivity, ForgetPwdActivity and SelectNationActivity under Robolectric against the
 * server field. It checks the order of validation, which ID type uses which face check, and what
 * the server stores. Activities are built one at a time from the intents their predecessors
 * started, and open first asserts that each intent targets the expected class. Type 0 goes through
 * the Alipay check, whose answer ServiceFactory sets. The other types start FaceCheckActivity for
 * a result with request code 99, and localFaceCheck walks that check and its capture screen and
 * hands each result back by hand.
 */
package cn.melreza.app.chongqing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.contrarywind.view.WheelView;
import com.dorleren.baseandroiddevlibrary.utils.SecurityUtil;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.CountryBean;
import cn.melreza.app.chongqing.util.CountrySingleton;
import cn.melreza.app.chongqing.views.PwdEdittext;
import cn.melreza.app.chongqing.views.QuickAlphabeticBar;
import hand.certification.yiwei.com.ewaymoudle.FaceCaptureTest;
import hand.certification.yiwei.com.ewaymoudle.VideoActivity2;

/** Register, recover a password, pick a nationality. */
public class AccountFormsTest extends AppTestCase {

    @Before
    public void grantFacePermissions() {
        // Stored and granted before each test, so every form built afterwards finds them in place.
        Hawk.put("PROTOCOL_STATUS", 3);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_MEDIA_IMAGES);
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
        // Password fields are PwdEdittext wrappers, so the text goes into their inner EditText;
        // the other ids are EditTexts themselves.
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
        // The drag starts at y 400. It moves 4 pixels every 20 ms, upward (a negative step) while
        // the current item is below the target row and downward otherwise, until the wheel's
        // current item is the wanted row.
        long t0 = 1000, t = t0;
        float y = 400;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t0, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        float step = wheel.getCurrentItem() < row ? -4 : 4;
        while (wheel.getCurrentItem() != row) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t0, t += 20, MotionEvent.ACTION_MOVE, 50, y += step, 0));
        }
        // The lift comes 2000 ms after the last move, so the gesture ends with almost no speed and
        // the wheel stays on the row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t0, t + 2000, MotionEvent.ACTION_UP, 50, y, 0));
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String submit(Activity a) {
        // Toasts are cleared so that the wait only ends on a toast raised by this click.
        ShadowToast.reset();
        a.findViewById(R.id.btn_regist).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the password and the new picture code on the login screen and logs in: the toast shown. */
    private String logIn(LoginActivity login, String pwd) {
        ImageView code = login.findViewById(R.id.iv_imgcode);
        // usedCode is the picture-code bitmap that the previous login used. Waiting for a
        // different one makes server.lastPictureCode() match the code now on screen. On the first
        // call usedCode is null, so any loaded image will do.
        waitFor(() -> code.getDrawable() != null && ((BitmapDrawable) code.getDrawable()).getBitmap() != usedCode);
        usedCode = ((BitmapDrawable) code.getDrawable()).getBitmap();
        type(login, R.id.pwd_input, pwd);
        type(login, R.id.et_imgcode, server.lastPictureCode());
        ((CheckBox) login.findViewById(R.id.ck_agree)).setChecked(true);
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private Bitmap usedCode;

    private void clickAndWaitForStart(Activity form) {
        form.findViewById(R.id.btn_regist).performClick();
        // The face check starts only after the click's asynchronous work, so this method only
        // waits for it. The started intent stays queued for localFaceCheck.
        waitFor(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
    }

    /** The local face check the form started, its capture fed one camera frame (a face or not). */
    private Intent localFaceCheck(Activity form, boolean face) {
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        // 99 is the request code the forms use for the local check.
        assertEquals(99, started.requestCode);
        FaceCheckActivity check = open(FaceCheckActivity.class, started.intent);
        Intent capture = shadowOf(check).getNextStartedActivityForResult().intent;
        if (face) {
            Camera.CameraInfo front = new Camera.CameraInfo();
            front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(0, front);
            VideoActivity2 video = open(VideoActivity2.class, capture);
            FaceCaptureTest.deliver(video, FaceCaptureTest.frame(true));
            shadowOf(check).receiveResult(capture, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        } else {
            // Without a face, the capture answers with a code other than RESULT_OK and an empty
            // intent, so no photo comes back.
            shadowOf(check).receiveResult(capture, 111, new Intent());
        }
        waitFor(check::isFinishing);
        shadowOf(form).receiveResult(started.intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        // The started intent is returned so that callers can read the extras the form passed to
        // the check.
        return started.intent;
    }

    @Test
    public void registerWithAlipayFaceThenLogIn() {
        RegistActivity regist = fromLogin(R.id.tv_regist, RegistActivity.class);
        fill(regist, "13900000001", "王芳", "110101199205140030", "Abc12345");
        ((CheckBox) regist.findViewById(R.id.ck_agree)).setChecked(true);
        pickType(regist, 0);
        assertEquals("居民身份证（户口簿）", text(regist, R.id.tv_idcard_type));
        // Type 0 keeps the nation row hidden.
        assertEquals(View.GONE, regist.findViewById(R.id.rl_nation).getVisibility());

        assertEquals("注册成功", submit(regist));
        JsonObject account = server.findAccount("110101199205140030");
        assertEquals("13900000001", account.get("mobile").getAsString());
        // The server stores the SHA-256 of the password, not the password itself.
        assertEquals(SecurityUtil.sha256Encode("Abc12345"), account.get("pwd").getAsString());
        assertTrue(regist.isFinishing());

        // After registering, the form starts the login screen with the new phone number filled in.
        LoginActivity login = open(LoginActivity.class, shadowOf(regist).getNextStartedActivity());
        assertEquals("13900000001", text(login, R.id.et_account));
        assertEquals("登录成功", logIn(login, "Abc12345"));
    }

    @Test
    public void registerChecksInOrderShowsNationByTypeAndRefusesTakenAccounts() {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // The submits follow the form's checks in order: the agreement, then the phone, then the
        // ID type, then the ID number for the chosen type.
        assertEquals("请先阅读并同意用户协议和隐私政策", submit(regist));
        ((CheckBox) regist.findViewById(R.id.ck_agree)).setChecked(true);
        assertEquals("请输入手机号", submit(regist));
        fill(regist, "13800138000", "李雷", "", "Abc12345");
        assertEquals("请选择证件类型", submit(regist));

        View nation = regist.findViewById(R.id.rl_nation);
        // Row 1 fixes the nation to 中国香港, shown but not editable. Row 5 later leaves the nation
        // blank and editable.
        pickType(regist, 1);
        assertEquals("中国香港", text(regist, R.id.tv_nation));
        assertTrue(nation.isShown());
        assertFalse(nation.isEnabled());
        assertEquals("请输入香港特区护照/港澳居民来往内地通行证", submit(regist));
        pickType(regist, 5);
        assertEquals("外国人永久居留身份证", text(regist, R.id.tv_idcard_type));
        assertTrue(nation.isShown() && nation.isEnabled());
        assertEquals("", text(regist, R.id.tv_nation));

        // the phone is the seed account's
        type(regist, R.id.et_idcard, "P1234567");
        assertEquals("手机或者身份证号已注册", submit(regist));
    }

    @Test
    public void otherTypesRegisterAfterTheLocalFaceCheck() {
        ActivityController<RegistActivity> screen = Robolectric.buildActivity(RegistActivity.class).setup();
        RegistActivity regist = screen.get();
        fill(regist, "13900000003", "陈大文", "H12345678", "Abc12345");
        ((CheckBox) regist.findViewById(R.id.ck_agree)).setChecked(true);
        pickType(regist, 1);

        // the capture gives no photo
        clickAndWaitForStart(regist);
        localFaceCheck(regist, false);
        // A failed check shows a failure message, and no account is created.
        waitFor(() -> viewWithText(regist.getWindow().getDecorView(), "人脸识别失败") != null);
        assertNull(server.findAccount("13900000003"));

        clickAndWaitForStart(regist);
        // the system rebuilds the form while the check is open
        Intent check = localFaceCheck(screen.recreate().get(), true);
        // Row 1 passes HKG as the nation to the check and registers with certType "04".
        assertEquals("HKG", check.getStringExtra(FaceCheckActivity.NATION));
        waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("04", server.findAccount("13900000003").get("certType").getAsString());
    }

    @Test
    public void recoverPasswordThenOnlyTheNewOneLogsIn() {
        ForgetPwdActivity forget = fromLogin(R.id.tv_forgetpwd, ForgetPwdActivity.class);
        fill(forget, "13800138000", "张三", "110101199003070011", "New56789");
        pickType(forget, 0);
        assertEquals("密码重置成功，请重新登录", submit(forget));

        LoginActivity login = open(LoginActivity.class, shadowOf(forget).getNextStartedActivity());
        assertEquals("13800138000", text(login, R.id.et_account));
        // Each logIn waits for a fresh picture code, so both attempts carry a valid code and only
        // the password decides the outcome.
        assertEquals("账号或密码错误", logIn(login, "Test1234"));
        assertEquals("登录成功", logIn(login, "New56789"));
    }

    @Test
    public void recoverNeedsARegisteredAccountAPassedFaceAndServesType08() {
        // The seed password is kept to prove that a refused face check leaves it unchanged.
        String seedPwd = server.findAccount("13800138000").get("pwd").getAsString();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        fill(forget, "13900000009", "张三", "50010119850620004X", "New56789");
        pickType(forget, 0);
        assertEquals("手机或者身份证号尚未注册", submit(forget));

        // No type is picked again, so type 0 from before still applies and the Alipay check
        // answers with status 6003.
        fill(forget, "13800138000", "张三", "110101199003070011", "New56789");
        ServiceFactory.setResultStatus("6003");
        assertEquals("用户因为特定原因刷脸不通过", submit(forget));
        assertEquals(seedPwd, server.findAccount("13800138000").get("pwd").getAsString());

        // 定居国外的中国公民护照
        fill(forget, "13500135000", "陈明", "EB1234567", "New56789");
        // Row 6 sends certType "08" to the local check, and the reset password is stored for that
        // account.
        pickType(forget, 6);
        clickAndWaitForStart(forget);
        assertEquals("08", localFaceCheck(forget, true).getStringExtra(FaceCheckActivity.CERT_TYPE));
        waitFor(() -> "密码重置成功，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SecurityUtil.sha256Encode("New56789"), server.findAccount("13500135000").get("pwd").getAsString());
    }

    @Test
    public void pickNationFromTheGroupedListKeptForTheProcess() {
        // Clearing the singleton's static instance makes this test load the country list anew,
        // instead of reusing a list that an earlier test left in the process.
        ReflectionHelpers.setStaticField(CountrySingleton.class, "instance", null);
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        pickType(regist, 5);
        regist.findViewById(R.id.rl_nation).performClick();
        ShadowActivity.IntentForResult started = shadowOf(regist).getNextStartedActivityForResult();
        SelectNationActivity pick = open(SelectNationActivity.class, started.intent);
        RecyclerView list = pick.findViewById(R.id.recyclerView);
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        // There are 22 entries, but only the rows on the first screen are laid out, so position 16
        // has no view yet.
        waitFor(() -> list.getAdapter().getItemCount() == 22 && rows.findViewByPosition(0) != null);
        assertEquals("阿富汗", ((TextView) rows.findViewByPosition(0)).getText().toString());
        assertNull(rows.findViewByPosition(16));
        // the first row of each letter leaves room for its letter header above it, the others none
        List<CountryBean> countries = ReflectionHelpers.getField(pick, "showCountryBeans");
        for (int i = 0; i < list.getChildCount(); i++) {
            int p = list.getChildAdapterPosition(list.getChildAt(i));
            // A row starts a letter group when it is the first row or its initial differs from the
            // row above it.
            boolean first = p == 0 || !countries.get(p - 1).getIniti().equals(countries.get(p).getIniti());
            assertEquals(countries.get(p).getNatChnAbbrName(), first, rows.getTopDecorationHeight(list.getChildAt(i)) > 0);
        }
        // the pinned letter header draws over the top
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));

        // the letter bar shows the 12 initials; a touch on Y brings Y's first row in
        QuickAlphabeticBar bar = pick.findViewById(R.id.quickLetterBar);
        // The bar's height is split into 13 equal slots. y = 11 × slot is the top of the twelfth
        // slot (index 11), and it must bring position 16, 英国, into view.
        int slot = bar.getHeight() / 13;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 11 * slot, 0));
        waitFor(() -> rows.findViewByPosition(16) != null);
        View uk = rows.findViewByPosition(16);
        assertEquals("英国", ((TextView) uk).getText().toString());
        uk.performClick();
        assertTrue(pick.isFinishing());
        // Picking a country finishes the list with a result, which is passed back so the form
        // fills in its nation.
        shadowOf(regist).receiveResult(started.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("英国", text(regist, R.id.tv_nation));

        fill(regist, "13900000004", "John Smith", "GBR123456", "Abc12345");
        ((CheckBox) regist.findViewById(R.id.ck_agree)).setChecked(true);
        clickAndWaitForStart(regist);
        // The chosen country reaches the check as GBR. The intent is still queued because
        // clickAndWaitForStart only peeked at it.
        assertEquals("GBR", shadowOf(regist).getNextStartedActivityForResult().intent.getStringExtra(FaceCheckActivity.NATION));

        // with the stand-in gone the list still shows
        server.stop();
        // The list is kept in CountrySingleton for the process, so reopening the screen without
        // the server still shows all 22 entries.
        regist.findViewById(R.id.rl_nation).performClick();
        SelectNationActivity again = open(SelectNationActivity.class, shadowOf(regist).getNextStartedActivity());
        assertEquals(22, ((RecyclerView) again.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
