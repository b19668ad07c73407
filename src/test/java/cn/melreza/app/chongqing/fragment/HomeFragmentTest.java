package cn.melreza.app.chongqing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dorleren.baseandroiddevlibrary.http.ApiConfig;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.jumptask.JumpUtil;
import cn.melreza.app.chongqing.model.MenuData;
import cn.melreza.app.chongqing.ui.LoginActivity;
import cn.melreza.app.chongqing.ui.MainActivity;
import cn.melreza.app.chongqing.ui.MessageCenterActivity;
import cn.melreza.app.chongqing.ui.NewsActivity;
import cn.melreza.app.chongqing.web.WebViewActivity;

/** The home page and opening its items. */
public class HomeFragmentTest extends AppTestCase {

    private MainActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only once the menu has loaded, seen as the 医保政策 entry in the home list.
        waitFor(() -> viewWithText(main.findViewById(R.id.rv_home), "医保政策") != null);
        return main;
    }

    /** A person's tap: the touch lands on the nearest clickable view. */
    private static void tap(View v) {
        // Climbs to the nearest clickable ancestor, so a text view found by viewWithText can be
        // passed even when its row takes the click; the view must have one.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Taps an item past FastClickUtil's one second. */
    private static void tapItem(Activity main, String text) throws InterruptedException {
        // The sleep comes before the tap, so consecutive tapItem calls are always at least a
        // second apart.
        Thread.sleep(1000);
        tap(viewWithText(main.findViewById(R.id.rv_home), text));
    }

    private static Intent started(Activity a, Class<?> screen) {
        Intent[] next = new Intent[1];
        // Polls until any activity has been started, storing it through the array so the lambda
        // can pass it out. Only the first launch is checked, so an unexpected earlier launch fails
        // the assert.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void homePageShowsSectionsCardAndNewsAndItsEntriesLead() {
        login("13800138000");
        MainActivity main = openHome();
        View home = main.findViewById(R.id.rv_home);
        // Waits for both a news title and the user's name on the card.
        waitFor(() -> viewWithText(home, "城乡居民医保缴费通知") != null && viewWithText(home, "张三") != null);
        // Menu entries and the card's ID number are all shown.
        for (String shown : new String[]{"参保登记", "参保信息查询", "医保电子支付", "医保政策", "110101199003070011"}) {
            assertNotNull(shown, viewWithText(home, shown));
        }
        assertTrue(main.findViewById(R.id.banner_xwdt).isShown());
        assertTrue(!((SwipeRefreshLayout) main.findViewById(R.id.swipe)).isRefreshing());

        // Tapping a news row starts NewsActivity, which is then run until its heading shows.
        tap(viewWithText(home, "城乡居民医保缴费通知"));
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, started(main, NewsActivity.class)).setup().get();
        waitFor(() -> viewWithText(news.getWindow().getDecorView(), "医保动态") != null);
        main.findViewById(R.id.iv_msg).performClick();
        started(main, MessageCenterActivity.class);
        // The 全部 link switches the main pager to its second page.
        tap(viewWithText(home, "全部"));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
    }

    @Test
    public void loggedOutTheCardAsksForLoginAndWithoutConsentEntriesAskForIt() throws Exception {
        Hawk.put("PROTOCOL_STATUS", 3);
        MainActivity main = openHome();
        waitFor(() -> viewWithText(main.findViewById(R.id.rv_home), "未登录") != null);
        // Logged out, both the message icon and the card's 未登录 lead to login.
        main.findViewById(R.id.iv_msg).performClick();
        started(main, LoginActivity.class);
        tap(viewWithText(main.findViewById(R.id.rv_home), "未登录"));
        started(main, LoginActivity.class);

        // With status 1 consent is not yet given: a fresh screen shows the consent dialog when an
        // entry or the message icon is tapped, and starts nothing.
        Hawk.put("PROTOCOL_STATUS", 1);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity fresh = screen.get();
        waitFor(() -> viewWithText(fresh.findViewById(R.id.rv_home), "医保政策") != null);
        tap(viewWithText(fresh.findViewById(R.id.rv_home), "医保政策"));
        fresh.findViewById(R.id.iv_msg).performClick();
        assertNotNull(viewWithText(fresh.getWindow().getDecorView(), "不同意"));
        assertNull(shadowOf(fresh).getNextStartedActivity());

        // consent given, then the screen is left before the device report goes 6 s later
        viewWithText(fresh.getWindow().getDecorView(), "同意").performClick();
        // Collects uncaught exceptions from any thread while the screen is torn down and the
        // delayed report fires, then restores the previous handler.
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        try {
            screen.pause().stop().destroy();
            // Longer than the 6 s delay.
            Thread.sleep(6500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Compared as a string so a failure prints the collected exceptions.
        assertEquals("[]", failures.toString());
    }

    @Test
    public void offlineAndTimeoutShowTheirViewsAndReloadBringsThePageBack() throws Exception {
        Hawk.put("PROTOCOL_STATUS", 3);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network reads as offline; the saved info is put back before reloading.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        waitFor(() -> viewWithText(screen, "当前网络异常，请稍后重试") != null);
        shadowOf(cm).setActiveNetworkInfo(online);
        tap(viewWithText(screen, "重新加载"));
        waitFor(() -> viewWithText(main.findViewById(R.id.rv_home), "医保政策") != null);

        // a backend that takes the request and never answers
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            ApiConfig.init("http://127.0.0.1:" + silent.getLocalPort(), false);
            // Short values so the request gives up well within waitFor's ten seconds; finally puts
            // back 30000, 30000 for later tests.
            MyHttpUtil.init(2000, 300);
            // pull to refresh
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(main.findViewById(R.id.swipe), "mListener").onRefresh();
            waitFor(() -> viewWithText(screen, "当前请求超时，请稍后重试") != null);
        } finally {
            MyHttpUtil.init(30_000, 30_000);
        }
    }

    @Test
    public void itemsOpenByTheirKind() throws Exception {
        Hawk.put("PROTOCOL_STATUS", 3);
        MainActivity main = openHome();
        // Logged out, an item needing login shows a toast and starts login.
        tapItem(main, "参保登记");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        started(main, LoginActivity.class);

        login("13800138000");
        tapItem(main, "参保登记");
        // Logged in, the item's page gets the access token appended and the item's name as title.
        Intent web = started(main, WebViewActivity.class);
        assertEquals("https://service.example/item/001?accessToken=" + Hawk.get("HNYBACCESSTOKEN"), web.getStringExtra("url"));
        assertEquals("参保登记", web.getStringExtra("title"));
        tapItem(main, "医保政策");
        // An immediate second tap on the same item is dropped: one page starts, with no token on
        // its link, and nothing after it.
        tap(viewWithText(main.findViewById(R.id.rv_home), "医保政策"));
        assertEquals("https://service.example/item/010", started(main, WebViewActivity.class).getStringExtra("url"));
        assertNull(shadowOf(main).getNextStartedActivity());
        // An item with an empty link opens nothing.
        tapItem(main, "空链接");
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tapItem(main, "长护险服务");
        assertTrue(started(main, WebViewActivity.class).getStringExtra("url").contains("/item/009?accessToken="));
        tapItem(main, "医保电子支付");
        // The electronic payment item starts no screen; it only logs a failed send request to an
        // outside app.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("sendReq failed for wechat app")));
        // an item without a name opens its page too
        MenuData unnamed = new MenuData();
        unnamed.setAndroidUrl("https://service.example/item/001");
        unnamed.setPermitType("1");
        // Keeps the same one-second gap that tapItem keeps.
        Thread.sleep(1000);
        new JumpUtil().fliterJump(main, unnamed);
        assertEquals("https://service.example/item/001?accessToken=" + Hawk.get("HNYBACCESSTOKEN"), started(main, WebViewActivity.class).getStringExtra("url"));
        tapItem(main, "处方服务");
        // The prescription item goes to a separate host with channel, person id and auth token
        // parameters.
        assertTrue(started(main, WebViewActivity.class).getStringExtra("url").startsWith("https://rx.example/auth?chnlType=app&psnId=P0001&authToken="));
    }
}
