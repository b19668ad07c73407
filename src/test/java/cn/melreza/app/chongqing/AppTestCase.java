package cn.melreza.app.chongqing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import com.dorleren.baseandroiddevlibrary.http.ApiConfig;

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
    }

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    /** Idles the main looper until the condition holds: requests answer from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
