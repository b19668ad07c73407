/*
 * Tests work that runs in the background of the app: third-party SDK setup after the privacy
 * consent, the device report that carries the virus scan, and the warning shown when the app
 * leaves the foreground. The first test installs a package for the scanner to find, re-runs the
 * SDK setup against the test server, gives consent on MainActivity, and then checks the report
 * posted to the server. The second test pauses and resumes a screen to check the timing of the
 * background warning.
 */
package cn.melreza.app.chongqing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.cydevio.sdk.antivirus.impl.AntivirusImpl;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xindun.sdk.dfs.CrashHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;
import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.push.CqService;
import cn.melreza.app.commonlib.permission.ApiWrapperForMtd;

public class BackgroundJobsTest extends AppTestCase {
    /**
     * The toast shown when the app goes to the background.
     */
    private static final String WARNING = "重庆医保程序切换至后台运行，请注意运行环境是否安全！";

    /**
     * Returns the newest report; it must only be called on a non-empty array.
     */
    private static JsonObject last(JsonArray reports) {
        return reports.get(reports.size() - 1).getAsJsonObject();
    }

    @Test
    public void consentStartsPushCrashReportingAndTheDeviceReportWithTheVirusScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Throws if CqService is not declared in the manifest, so the test fails at once without
        // it.
        app.getPackageManager().getServiceInfo(new ComponentName(app, CqService.class), 0);
        PackageInfo fake = new PackageInfo();
        fake.packageName = "com.example.fakebank";
        fake.applicationInfo = new ApplicationInfo();
        fake.applicationInfo.packageName = fake.packageName;
        fake.applicationInfo.nonLocalizedLabel = "假银行";
        // Installs a package with a label for the antivirus scan to report.
        shadowOf(app.getPackageManager()).installPackage(fake);
        // the sandbox outlives a process: replay its first init of the SDKs, at this test's stand-in,
        // holding initEnv's lock so that a timer left by an earlier test can't init it meanwhile
        ReflectionHelpers.setStaticField(JPushInterface.class, "inited", false);
        synchronized (ApiWrapperForMtd.class) {
            ReflectionHelpers.setStaticField(ApiWrapperForMtd.class, "isInitEnv", false);
            ApiWrapperForMtd.initEnv(app, "test", server.url() + "/xdid");
            // Init finishes asynchronously; the flag turning true marks its end.
            waitFor(() -> ReflectionHelpers.<Boolean>getStaticField(ApiWrapperForMtd.class, "isInitEnv"));
        }
        assertEquals(server.url() + "/xdid/crash_report", ReflectionHelpers.getField(CrashHandler.getInstance(), "url"));
        // The scanner must flag the installed package before the report can include it.
        waitFor(() -> new AntivirusImpl().getVirusList(app).contains("Trojan.Banker.FakeBank"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        viewWithText(screen, "确定").performClick();
        View serviceTab = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(0)).getChildAt(1);
        serviceTab.performClick();
        // With no consent yet, the earlier taps must not have started JPush, so its log tag is
        // still empty.
        assertTrue(ShadowLog.getLogsForTag("JPushInterface").isEmpty());
        viewWithText(screen, "同意").performClick();
        assertFalse(ShadowLog.getLogsForTag("JPushInterface").isEmpty());

        // the report goes 6 s after consent, with the scan's finding merged in
        JsonArray reports = server.seed.getAsJsonArray("deviceReports");
        // Waits for a report whose virus list is filled in, since the scan result is merged in
        // after consent.
        waitFor(() -> reports.size() > 0 && last(reports).getAsJsonObject("extInfo").getAsJsonArray("virus").size() > 0);
        JsonObject report = last(reports);
        assertEquals("0", report.get("algorithm").getAsString());
        JsonObject ext = report.getAsJsonObject("extInfo");
        assertTrue(ext.get("isScaned").getAsBoolean());
        assertNotEquals("0", ext.get("appLaunchTime").getAsString());
        JsonObject virus = ext.getAsJsonArray("virus").get(0).getAsJsonObject();
        // Joins package name, label and virus name so that one assertion checks all three.
        assertEquals("com.example.fakebank 假银行 Trojan.Banker.FakeBank", virus.get("m_strReservedStr1").getAsString()
                + " " + virus.get("m_strFileName").getAsString() + " " + virus.get("m_strVirusName").getAsString());
        assertEquals(1, ext.getAsJsonArray("virus").size());
        // The device id may arrive later, so this waits until it matches the token cached for the
        // online device.
        waitFor(() -> report.get("devid").getAsString().equals(ApiWrapperForMtd.getOnlineDeviceIdFromCache(app).get("token")));

        // Bugly started with consent and can't reach its servers: the app goes on
        serviceTab.performClick();
        // The tab switch still works after consent, landing on page 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
    }

    @Test
    public void leavingTheAppWarnsAfterHalfASecondUnlessItComesBackSooner() throws Exception {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // A pause followed at once by a resume ends the absence before the half-second delay runs
        // out.
        settings.pause().resume();
        // Real time passes well past half a second, and idle then runs any queued main-thread
        // work; the warning must still not appear.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(WARNING.equals(ShadowToast.getTextOfLatestToast()));
        settings.pause();
        // A pause with no resume after it must produce the warning.
        waitFor(() -> WARNING.equals(ShadowToast.getTextOfLatestToast()));
    }
}
