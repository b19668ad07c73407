/*
 * Hosts NewsFragment on its own in a bare FragmentActivity and checks its column tabs, its paging
 * and its item taps against the server field. Each test adds the fragment with commitNow into
 * android.R.id.content, then waits for a known headline. It finds the RecyclerView as the
 * grandparent of that headline's TextView, because the text sits in an item layout inside the
 * list. The offline test sets the shadow ConnectivityManager's active network to null and back
 * again to drive the failure and retry paths.
 */
package cn.melreza.app.chongqing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.orhanobut.hawk.Hawk;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.ui.NewsDetailActivity;
import cn.melreza.app.chongqing.web.WebViewActivity;

public class NewsTest extends AppTestCase {

    /** NewsFragment in a plain host: columns as tabs, a column pages to its short page, taps open link, detail or 暂无详情. */
    @Test
    public void readNews() {
        login("13800138000");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, NewsFragment.newInstance()).commitNow();
        View decor = host.getWindow().getDecorView();
        // Loading is asynchronous, so the first headline is awaited before the list is looked up
        // through it.
        waitFor(() -> viewWithText(decor, "城乡居民医保缴费通知") != null);
        RecyclerView list = (RecyclerView) viewWithText(decor, "城乡居民医保缴费通知").getParent().getParent();
        pageToTheEnd(list, decor);

        // Scrolling back to the first position brings the earlier rows into view again after
        // paging. The wait makes sure the third item is bound before any of the three is tapped.
        list.scrollToPosition(0);
        waitFor(() -> viewWithText(decor, "医保目录调整") != null);
        ((View) viewWithText(decor, "城乡居民医保缴费通知").getParent()).performClick();
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("2025年度城乡居民医保开始缴费。", ((TextView) detail.findViewById(R.id.tv_news_content)).getText().toString().trim());
        ((View) viewWithText(decor, "异地就医直接结算指南").getParent()).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The link gets the access token stored in Hawk appended as an accessToken query
        // parameter.
        assertEquals("https://news.example/yd?accessToken=" + Hawk.get("HNYBACCESSTOKEN"), web.getStringExtra("url"));
        ((View) viewWithText(decor, "医保目录调整").getParent()).performClick();
        assertEquals("暂无详情", ShadowToast.getTextOfLatestToast());

        // Tapping the column title switches tabs, and that column loads its own list.
        viewWithText(decor, "医保动态").performClick();
        waitFor(() -> viewWithText(decor, "医保服务大厅延时服务") != null);
        // a short first page ends paging with no end row
        assertEquals(1, ((RecyclerView) viewWithText(decor, "医保服务大厅延时服务").getParent().getParent()).getAdapter().getItemCount());
    }

    /** Rebuilt by the system, a column still lists its own news. */
    @Test
    public void columnsKeepTheirNewsWhenRebuilt() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, NewsFragment.newInstance()).commitNow();
        waitFor(() -> viewWithText(host.get().getWindow().getDecorView(), "城乡居民医保缴费通知") != null);
        // recreate() destroys the activity and builds a new one whose FragmentManager restores
        // NewsFragment. The headline must appear again in the new decor view.
        View decor = host.recreate().get().getWindow().getDecorView();
        waitFor(() -> viewWithText(decor, "城乡居民医保缴费通知") != null);
    }

    /** Offline a load-more fails with the network word; its row, tapped back online, loads the rest. */
    @Test
    public void offlineLoadMoreRetries() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, NewsFragment.newInstance()).commitNow();
        View decor = host.getWindow().getDecorView();
        waitFor(() -> viewWithText(decor, "城乡居民医保缴费通知") != null);
        RecyclerView list = (RecyclerView) viewWithText(decor, "城乡居民医保缴费通知").getParent().getParent();
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be restored for the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // a pull offline ends its spinner
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        pullToRefresh(swipe);
        assertFalse(swipe.isRefreshing());
        // Clearing toasts first means the wait below only matches a toast raised by the load-more.
        ShadowToast.reset();
        // Scrolling to position 10 starts a load-more while the network is null.
        list.scrollToPosition(10);
        waitFor(() -> "当前网络异常".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30)); // the failure is posted 30 ms later
        waitFor(() -> viewWithText(decor, "加载失败，请点我重试") != null);
        shadowOf(cm).setActiveNetworkInfo(online);
        viewWithText(decor, "加载失败，请点我重试").performClick();
        // With the network back, tapping the failure row loads again, and the list must reach 13
        // items.
        waitFor(() -> list.getAdapter().getItemCount() == 13);
    }
}
