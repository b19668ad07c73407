/*
 * Tests app start: the splash countdown into the main screen, skipping or leaving the countdown,
 * first-launch consent, and that SDK start waits for consent. PROTOCOL_STATUS in Hawk holds the
 * consent state; 3 is the value the consent button stores, and most tests put it first so the
 * consent screen is skipped. Time moves forward by idling the main looper for set durations rather
 * than by sleeping.
 */
package cn.melreza.app.chongqing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.adapter.HomeMenuAdapter;
import cn.melreza.app.chongqing.web.WebViewActivity;
import com.dorleren.baseandroiddevlibrary.http.ApiConfig;

public class StartTest extends AppTestCase {

    @Test
    public void splashCountsDownToMainScreenWithMenus() {
        // Storing PROTOCOL_STATUS 3 marks consent as already given, so the splash goes straight to
        // its countdown.
        Hawk.put("PROTOCOL_STATUS", 3);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView jump = splash.findViewById(R.id.tv_jump);
        // The countdown starts at 3 and drops by one each second; one idled second makes it read
        // 2, and three more take it past zero into the main screen.
        assertEquals("3 跳过", jump.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2 跳过", jump.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The main screen has three bottom tabs, and its menu loads asynchronously with five
        // items, the first being 参保登记.
        assertEquals(3, ((CommonTabLayout) main.findViewById(R.id.tab)).getTabCount());
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        waitFor(() -> menu.getAdapter().getItemCount() > 0);
        HomeMenuAdapter adapter = (HomeMenuAdapter) menu.getAdapter();
        assertEquals("参保登记", adapter.getItem(0).getItemName());
        assertEquals(5, adapter.getItemCount());
    }

    @Test
    public void applicationStartsTheSdksOnlyAfterConsent() {
        // this test's application started with no consent stored
        assertTrue(ShadowLog.getLogsForTag("MPVerifyService").isEmpty());
        Hawk.put("PROTOCOL_STATUS", 3);
        // Running onCreate again with consent stored must start it; ApiConfig is then set to the
        // test server's URL.
        RuntimeEnvironment.getApplication().onCreate();
        ApiConfig.init(server.url(), false);
        assertFalse(ShadowLog.getLogsForTag("MPVerifyService").isEmpty());
    }

    @Test
    public void skipOpensMainAtOnceAndStopsTheCountdown() {
        Hawk.put("PROTOCOL_STATUS", 3);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Clicking skip must finish the splash and start the main screen at once.
        splash.findViewById(R.id.tv_jump).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Idling past where the countdown would end must start nothing more, which shows the skip
        // stopped the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // left with back during the countdown: nothing opens later
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Pressing back and destroying the activity during the countdown must cancel the pending
        // start; four idled seconds confirm that.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void firstLaunchConsentHoldsOnBackOpensItsLinksAndEndsInTheSignatureCheck() {
        // With no PROTOCOL_STATUS stored, the splash shows the consent dialog, and back must leave
        // it showing with 同意.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View screen = splash.getWindow().getDecorView();
        splash.onBackPressed();
        assertNotNull(viewWithText(screen, "同意"));
        TextView text = splash.findViewById(R.id.tv_protocol);
        String[] pages = {"#/RegistAgree?accessToken=", "#/Privacy?accessToken="};
        // The protocol text carries clickable spans; the first two must open the user agreement
        // and the privacy page in a WebViewActivity, matched in that order by how each URL ends.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            Intent web = shadowOf(splash).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("url").endsWith(pages[i]));
        }

        // Agreeing stores 3; the app's signature check then shows its tampering message, and no
        // screen opens even after four idled seconds.
        viewWithText(screen, "同意").performClick();
        assertEquals(3, (int) Hawk.get("PROTOCOL_STATUS"));
        assertEquals("应用程序被篡改，无法正常使用，请重新安装", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
