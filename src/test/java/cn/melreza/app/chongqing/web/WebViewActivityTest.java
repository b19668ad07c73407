/*
 * Tests WebViewActivity and the JavaScript bridge registered on its web view under the name
 * android. Page calls are simulated by calling the bridge from a separate thread named JavaBridge.
 * The app's answers are read as the last javascript: URL the shadow web view loaded, and
 * permission prompts are answered by calling the PermissionManager fragment directly. The two
 * tests cover the title bar, location and face checks with granted and refused outcomes, reopening
 * and leaving a page, and the forced logout and login redirect.
 */
package cn.melreza.app.chongqing.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.dorleren.baseandroiddevlibrary.user.UserController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.ui.LoginActivity;

/** The web view and the calls its pages make through the bridge. */
public class WebViewActivityTest extends AppTestCase {

    /**
     * Starts the web view through lunch from a plain activity, so the intent carries exactly the
     * extras lunch sets, then builds the activity from that intent.
     */
    private static WebViewActivity open(String title, String url, boolean hideTitle) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.lunch(from, title, url, hideTitle);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static MyJavaScriptInterFace bridge(WebViewActivity web) {
        // Looks up the object added under the name android, the name pages use to call the app.
        return (MyJavaScriptInterFace) shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("android");
    }

    /** The page calls the bridge on the web view's own thread, and the app answers by loading a script. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // join waits only for the bridge call itself; callers wait separately for any answer it
        // posts to the web view.
        Thread page = new Thread(call, "JavaBridge");
        page.start();
        page.join();
    }

    /** The person's answer to the system's permission request. */
    private static void answer(WebViewActivity web, int result, String... asked) {
        // The permission request adds a fragment tagged PermissionManager; the test waits for it,
        // then gives it the same result for every permission asked.
        waitFor(() -> web.getSupportFragmentManager().findFragmentByTag("PermissionManager") != null);
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        web.getSupportFragmentManager().findFragmentByTag("PermissionManager").onRequestPermissionsResult(0, asked, results);
    }

    private static void waitForScript(WebViewActivity web, String script) {
        waitFor(() -> script.equals(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()));
    }

    @Test
    public void pageLoadsWithTheBridgeAndItsCallsReachTheApp() throws Exception {
        login("13800138000");
        WebViewActivity web = open("参保登记", "https://service.example/item/001", false);
        assertEquals("https://service.example/item/001", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("参保登记", ((TextView) web.findViewById(R.id.tv_centertitle)).getText().toString());
        assertTrue(web.findViewById(R.id.rl_title).isShown());

        // With location already granted, the bridge answers hasLocPer('1') without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        fromPage(() -> bridge(web).requireLocPer());
        waitForScript(web, "javascript:hasLocPer('1')");
        fromPage(() -> bridge(web).startMotion("110101199003070011", "张三"));
        // The face check first asks for camera and phone-state permissions; granting both lets it
        // run and answer through motionResult.
        answer(web, PackageManager.PERMISSION_GRANTED, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        waitFor(() -> shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().startsWith("javascript:motionResult"));
        // The empty quoted string is the failure answer seen in the other test, so any other value
        // means the check returned data.
        assertNotEquals("javascript:motionResult('\"\"')", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // reopen must finish this page and start a new web view on the given URL with the title
        // bar hidden.
        fromPage(() -> bridge(web).reopen("https://service.example/page/2"));
        assertTrue(web.isFinishing());
        Intent again = shadowOf(web).getNextStartedActivity();
        WebViewActivity reopened = Robolectric.buildActivity(WebViewActivity.class, again).setup().get();
        assertEquals("https://service.example/page/2", shadowOf((WebView) reopened.findViewById(R.id.webview)).getLastLoadedUrl());
        assertFalse(reopened.findViewById(R.id.rl_title).isShown());
        fromPage(() -> bridge(reopened).backToApp());
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void refusalsAndFailuresReachThePageAndLoginIsAskedFor() throws Exception {
        login("13800138000");
        WebViewActivity web = open("", "https://service.example/item/010", true);
        fromPage(() -> bridge(web).requireLocPer());
        // Denying both location permissions must produce hasLocPer('0').
        answer(web, PackageManager.PERMISSION_DENIED, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        waitForScript(web, "javascript:hasLocPer('0')");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // Result status 6003 on ServiceFactory makes the face check end without data, so the page
        // gets motionResult with an empty string.
        ServiceFactory.setResultStatus("6003");
        fromPage(() -> bridge(web).startMotion("110101199003070011", "张三"));
        waitForScript(web, "javascript:motionResult('\"\"')");

        // jumpToLogin must log the user out, record other_device_login, finish the page and toast
        // the message it was given.
        fromPage(() -> bridge(web).jumpToLogin("您的账号已在其他设备登录"));
        waitFor(() -> events.contains("other_device_login"));
        assertTrue(web.isFinishing());
        assertFalse(UserController.isLogin());
        assertEquals("您的账号已在其他设备登录", ShadowToast.getTextOfLatestToast());

        WebViewActivity other = open("", "https://service.example/item/010", true);
        // Called while logged out, jumpQrCode must open the login screen with a 请先登录 toast.
        fromPage(() -> bridge(other).jumpQrCode());
        waitFor(() -> shadowOf(other).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
