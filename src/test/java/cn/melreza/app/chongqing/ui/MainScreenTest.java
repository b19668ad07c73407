/*
 * Covers MainActivity: the maintenance notice, consent before other tabs, the login guard on the
 * third tab and the card button, double back to exit, relaunch and exit, logout when a stored
 * token is refused at launch, and trusting a new device. The main and screen fields are set by
 * each test's opening build, and the helpers read them, so a build must come first. tapTab and
 * shownPage reach into the CommonTabLayout view tree and require the tab and the pager to agree.
 * nextStarted takes one intent off the started-activity queue per call, so calls read the screens
 * in the order they were started.
 */
package cn.melreza.app.chongqing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.utils.DeviceIdUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonArray;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.views.PwdEdittext;

public class MainScreenTest extends AppTestCase {
    private MainActivity main;
    private View screen;

    /** The main screen as the splash opens it, with the maintenance notice closed by its button. */
    private ActivityController<MainActivity> openMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        screen = main.getWindow().getDecorView();
        // The maintenance notice shows on each launch and is closed here through its 确定 button.
        viewWithText(screen, "确定").performClick();
        return controller;
    }

    /**
     * The tab views sit in order inside the first child of the CommonTabLayout, so index 2 is the
     * third tab.
     */
    private void tapTab(int index) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(0)).getChildAt(index).performClick();
    }

    private int shownPage() {
        // The assertion fails as soon as the highlighted tab and the shown page differ, as when a
        // refused tap moves one but not the other.
        assertEquals(((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem(), ((CommonTabLayout) main.findViewById(R.id.tab)).getCurrentTab());
        return ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem();
    }

    private String nextStarted() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // The short name is relative to the app package, such as ".ui.LoginActivity"; null once
        // nothing is left to read.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void tabWithoutConsentAsksAgainAndSnapsBackHome() {
        openMain();
        // With no consent stored, tab 1 is refused, the page stays 0 and the consent dialog
        // appears.
        tapTab(1);
        assertEquals(0, shownPage());
        viewWithText(screen, "不同意").performClick();
        // Refusing stores 2 and leaves nothing logged under MPVerifyService; agreeing stores 3 and
        // does log there.
        assertEquals(2, (int) Hawk.get("PROTOCOL_STATUS"));
        assertTrue(ShadowLog.getLogsForTag("MPVerifyService").isEmpty());

        tapTab(1);
        viewWithText(screen, "同意").performClick();
        assertEquals(3, (int) Hawk.get("PROTOCOL_STATUS"));
        assertFalse(ShadowLog.getLogsForTag("MPVerifyService").isEmpty());
        tapTab(1);
        // Once consent is stored, the same tap opens page 1.
        assertEquals(1, shownPage());
    }

    @Test
    public void noticeTabsCardAndDoubleBack() {
        Hawk.put("PROTOCOL_STATUS", 3);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = main.getWindow().getDecorView();
        View notice = viewWithText(screen, "温馨提示");
        // A back press does not dismiss the notice.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        View overlay = notice;
        // Climbs from the notice text to the popup's root view to tap outside the dialog body,
        // which also leaves the notice in place.
        while (!(overlay instanceof BasePopupView)) {
            overlay = (View) overlay.getParent();
        }
        overlay.performClick();
        assertTrue(notice.isShown());
        viewWithText(screen, "确定").performClick();
        assertFalse(notice.isShown());

        tapTab(2);
        // Logged out, tab 2 toasts, opens LoginActivity and leaves page 0 in place; the card
        // button opens LoginActivity too.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(".ui.LoginActivity", nextStarted());
        assertEquals(0, shownPage());
        main.findViewById(R.id.iv_card).performClick();
        assertEquals(".ui.LoginActivity", nextStarted());
        login("13800138000");
        main.findViewById(R.id.iv_card).performClick();
        // Logged in, the card button shows the loading text and starts no screen.
        assertNotNull(viewWithText(screen, "加载中…"));
        assertNull(nextStarted());
        tapTab(2);
        assertEquals(2, shownPage());

        // The first back only toasts; a second back finishes the screen.
        main.onBackPressed();
        assertEquals("再点一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void restartRelaunchesMainAndExitIntentCloses() {
        Hawk.put("PROTOCOL_STATUS", 3);
        openMain();
        // The plain String event "restart" finishes the screen and starts a new MainActivity.
        EventBus.getDefault().post("restart");
        assertTrue(main.isFinishing());
        assertEquals(".ui.MainActivity", nextStarted());

        // The exit extra, delivered through onNewIntent to a running screen, finishes it.
        main = Robolectric.buildActivity(MainActivity.class).setup().newIntent(new Intent().putExtra("exit", true)).get();
        assertTrue(main.isFinishing());
    }

    /** A token the stand-in no longer knows (401) and one replaced by a login elsewhere (402). */
    @Test
    public void staleOrReplacedTokenAtLaunchLogsOutToLogin() {
        // Both cases run the same launch; each must post its own event name and leave the user
        // logged out.
        for (String event : new String[]{"token_time_out", "other_device_login"}) {
            login("13800138000");
            if (event.equals("token_time_out")) {
                Hawk.put("HNYBACCESSTOKEN", "expired");
            } else {
                // New tokens issued for the account replace the one this device holds.
                server.tokensFor(server.findAccount("13800138000"));
            }
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // tv_jump skips the splash wait, then the main screen is opened.
            splash.findViewById(R.id.tv_jump).performClick();
            ActivityController<MainActivity> controller = openMain();
            waitFor(() -> events.contains(event));
            assertFalse(UserController.isLogin());
            // latest first: the login screen on top of the relaunched main screen
            assertEquals(".ui.LoginActivity", nextStarted());
            assertEquals(".ui.MainActivity", nextStarted());
            // This main screen is destroyed before the second pass builds a new one.
            controller.destroy();
        }
    }

    @Test
    public void trustedDeviceLogsInWithoutTheFaceCheck() {
        JsonArray devices = server.findAccount("13800138000").getAsJsonArray("devices");
        devices.add("another-phone");
        login("13800138000");
        openMain();
        // Posted sticky, so the event is kept for subscribers that register after the post.
        EventBus.getDefault().postSticky("trust_device");
        assertNotNull(viewWithText(screen, "当前设备为您的非常用设备，是否信任该设备？"));
        viewWithText(screen, "信任").performClick();
        waitFor(() -> viewWithText(screen, "加载中…") == null);
        // Tapping 信任 must add this device's id to the account's device list on the server.
        assertTrue(devices.toString().contains(DeviceIdUtil.getDeviceId(RuntimeEnvironment.getApplication())));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ImageView code = login.findViewById(R.id.iv_imgcode);
        waitFor(() -> code.getDrawable() != null);
        ((EditText) login.findViewById(R.id.et_account)).setText("13800138000");
        ((PwdEdittext) login.findViewById(R.id.pwd_input)).getmEtPwd().setText("Test1234");
        ((EditText) login.findViewById(R.id.et_imgcode)).setText(server.lastPictureCode());
        ((CheckBox) login.findViewById(R.id.ck_agree)).setChecked(true);
        // The same account now logs in straight to 登录成功, with no face-check dialog.
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }
}
