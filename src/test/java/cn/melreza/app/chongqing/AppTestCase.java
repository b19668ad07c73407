package cn.melreza.app.chongqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInServer;
import cn.melreza.app.commonlib.permission.ApiWrapperForMtd;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.dorleren.baseandroiddevlibrary.http.ApiConfig;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;

/**
 * Base of the app's tests: a fresh backend stand-in for each test, with the app's ApiConfig and
 * the device report pointed at it before anything else runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StandInServer server;
    /** The EventBus strings posted during the test. */
    protected final List<String> events = new ArrayList<>();

    @Before
    public void startStandIn() throws Exception {
        // Clears the default bus so that subscribers from earlier test instances don't receive
        // this test's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        EventBus.getDefault().register(this);
        server = new StandInServer();
        ApiConfig.init(server.url(), false);
        // only the first init sticks: the timers of the start screens then reach no outside host
        ApiWrapperForMtd.initEnv(RuntimeEnvironment.getApplication(), "test", server.url() + "/xdid");
    }

    @After
    public void stopStandIn() {
        server.stop();
        // a test's own face-check outcome doesn't outlive it
        ServiceFactory.setResultStatus("9000");
    }

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    /**
     * Logs the account in as the app's login does when it succeeds: consent given, the stand-in's
     * token and the password digest stored, the user info saved by UserController.
     */
    protected UserInfo login(String acct) {
        Hawk.put("PROTOCOL_STATUS", 3);
        JsonObject account = server.findAccount(acct);
        Hawk.put("HNYBACCESSTOKEN", server.tokensFor(account).get("accessToken").getAsString());
        Hawk.put("HNYBPERSONALINFO", account.get("pwd").getAsString());
        UserInfo user = new Gson().fromJson(server.userInfo(account), UserInfo.class);
        UserController.setLoginSuc(user);
        return user;
    }

    /** The shown view whose text is this, searched from the root down. */
    protected static View viewWithText(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched last to first, so with duplicate texts the later-drawn view is
            // returned.
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Pages a loaded list of 12 to its end: 10 rows and the load-more row, then 12 and the end row shown under root. */
    protected static void pageToTheEnd(RecyclerView list, View root) {
        // 11 = 10 rows + the load-more row; 13 = 12 rows + the end row.
        assertEquals(11, list.getAdapter().getItemCount());
        list.scrollToPosition(10);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        waitFor(() -> viewWithText(root, "没有更多数据") != null);
    }

    /** Asks a loaded list of 12 for its second page with a token the server refuses, then with the good one taps the failure row: that page comes in. */
    protected static void retryAFailedPage(RecyclerView list, View root) {
        String token = Hawk.get("HNYBACCESSTOKEN");
        assertEquals(11, list.getAdapter().getItemCount());
        // The server refuses this token, so the second page fails.
        Hawk.put("HNYBACCESSTOKEN", "expired");
        list.scrollToPosition(10);
        waitFor(() -> viewWithText(root, "加载失败，请点我重试") != null);
        Hawk.put("HNYBACCESSTOKEN", token);
        viewWithText(root, "加载失败，请点我重试").performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 13);
    }

    /** A person's pull on the list: the spinner shows and its screen is told to refresh. */
    protected static void pullToRefresh(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        // setRefreshing doesn't call the listener, so it is taken from the layout's private field;
        // a rename of that field breaks this.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** Idles the main looper until the condition holds: requests answer from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // 10 s deadline; fail throws AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs callbacks that other threads have posted to the main thread, such as request
            // answers.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // Gives background request threads time to progress between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
