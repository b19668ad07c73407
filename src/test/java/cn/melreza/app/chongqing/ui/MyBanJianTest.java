/*
 * Drives the application-tracking screen end to end under Robolectric, logging in before each
 * test. trackApplications reaches the screen from the main screen's Me tab, then checks paging in
 * the pending tab, the full list in the all tab, and how the business-type popup filters both
 * tabs. The other tests cover a failed first load and its retry, an activity rebuilt by the
 * system, and the popup opened with an empty type list. Tabs are read through
 * MessageCenterTest.page on the vp_banjian pager, with index 0 for 全部 and 1 for the pending list.
 */
package cn.melreza.app.chongqing.ui;

import static cn.melreza.app.chongqing.ui.MessageCenterTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wx.wheelview.widget.WheelView;

import com.lxj.xpopup.XPopup;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.YwLxBean;
import cn.melreza.app.chongqing.pop.ChooseYwlxPop;

public class MyBanJianTest extends AppTestCase {

    /** Me → 待审核 lists the user's pending applications; 全部 pages; a business type filters every tab. */
    @Test
    public void trackApplications() {
        login("13800138000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) viewWithText(main.getWindow().getDecorView(), "我的").getParent()).performClick();
        // Waits until the Me page has laid out the pending row before clicking it.
        waitFor(() -> main.findViewById(R.id.rl_bj_dsh).isShown());
        main.findViewById(R.id.rl_bj_dsh).performClick();
        // Builds the activity from the intent the main screen started, so it gets the same extras
        // the click set.
        MyBanJianActivity bj = Robolectric.buildActivity(MyBanJianActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View decor = bj.getWindow().getDecorView();
        View pending = page(bj, R.id.vp_banjian, 1);
        RecyclerView pendingList = pending.findViewById(R.id.rv_sysmsg);
        // Lists load asynchronously, so waiting for the first row's text keeps later assertions
        // from reading an empty adapter.
        waitFor(() -> viewWithText(pending, "参保登记申请1") != null);
        assertNotNull(viewWithText(pending, "待审核"));
        // Scrolling to position 3, past the three rows, makes the list ask for the next page; the
        // server returns no more, so the end row 没有更多数据 appears.
        pendingList.scrollToPosition(3);
        waitFor(() -> viewWithText(pending, "没有更多数据") != null);
        assertEquals(4, pendingList.getAdapter().getItemCount()); // 3 rows and the end row
        assertNotNull(viewWithText(pending, "异地就医备案申请11"));

        viewWithText(decor, "全部").performClick();
        View all = page(bj, R.id.vp_banjian, 0);
        RecyclerView allList = all.findViewById(R.id.rv_sysmsg);
        // Waits for the first page of the all tab to hold 11 items before paging it to the end.
        waitFor(() -> allList.getAdapter().getItemCount() == 11);
        pageToTheEnd(allList, all);
        assertNotNull(viewWithText(all, "已审核")); // 申请12

        // rl_ywlx opens the business-type popup, and the appearance of 确定 shows that it is up.
        bj.findViewById(R.id.rl_ywlx).performClick();
        waitFor(() -> viewWithText(decor, "确定") != null);
        WheelView<?> wheel = decor.findViewById(R.id.wheelview);
        wheel.setSelection(2); // the wheel turned to 异地就医备案 (全部类型 is first)
        viewWithText(decor, "确定").performClick();
        TextView type = bj.findViewById(R.id.tv_type);
        assertEquals("异地就医备案", type.getText().toString());
        // Both tabs reload with the filter, so the wait looks for a matching row in each; after
        // that, the 参保登记 row must be gone from the pending tab.
        waitFor(() -> viewWithText(all, "异地就医备案申请2") != null && viewWithText(pending, "异地就医备案申请11") != null);
        assertNull(viewWithText(pending, "参保登记申请1"));

        // opened again, confirmed as it stands: the choice stays
        bj.findViewById(R.id.rl_ywlx).performClick();
        waitFor(() -> viewWithText(decor, "确定") != null);
        viewWithText(decor, "确定").performClick();
        assertEquals("异地就医备案", type.getText().toString());
    }

    /** A failed first page shows the server's word and the empty view, whose retry loads the list. */
    @Test
    public void failedPageRetries() {
        login("13800138000");
        Hawk.put("HNYBACCESSTOKEN", "expired");
        // An expired token stored under HNYBACCESSTOKEN makes the first load fail, and the toast
        // carrying the server's message shows that it did.
        MyBanJianActivity bj = Robolectric.buildActivity(MyBanJianActivity.class).setup().get();
        View all = page(bj, R.id.vp_banjian, 0);
        waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Logging in again stores a good token before the empty view's retry is pressed.
        login("13800138000");
        viewWithText(all, "点击重试").performClick();
        waitFor(() -> viewWithText(all, "参保登记申请1") != null);
        // a failed later page is asked for again
        retryAFailedPage(all.findViewById(R.id.rv_sysmsg), all);
    }

    /** Rebuilt by the system, each tab keeps its own list. */
    @Test
    public void tabsKeepTheirListsWhenRebuilt() {
        login("13800138000");
        // recreate() destroys and rebuilds the activity as a configuration change would, and the
        // pending tab must still end with its three rows and the end row.
        MyBanJianActivity bj = Robolectric.buildActivity(MyBanJianActivity.class).setup().recreate().get();
        View pending = page(bj, R.id.vp_banjian, 1);
        waitFor(() -> viewWithText(pending, "参保登记申请1") != null);
        assertEquals(4, ((RecyclerView) pending.findViewById(R.id.rv_sysmsg)).getAdapter().getItemCount());
    }

    /** An empty business-type list opens the popup, and confirming keeps the earlier choice. */
    @Test
    public void emptyTypeListKeepsChoice() {
        login("13800138000");
        MyBanJianActivity bj = Robolectric.buildActivity(MyBanJianActivity.class).setup().get();
        // The stored HNYBYWLX choice, code B01, is passed to the popup as its current selection.
        Hawk.put("HNYBYWLX", new YwLxBean("参保登记", "B01"));
        // An empty list leaves the wheel with nothing to pick, so confirming must hand back the
        // choice passed in.
        ChooseYwlxPop pop = new ChooseYwlxPop(bj, Hawk.get("HNYBYWLX"), new ArrayList<>());
        List<YwLxBean> chosen = new ArrayList<>();
        // Each confirmed choice is collected in chosen so the test can read what the listener
        // received.
        pop.setOnSureClickedListenner(chosen::add);
        new XPopup.Builder(bj).asCustom(pop).show();
        waitFor(() -> viewWithText(bj.getWindow().getDecorView(), "确定") != null);
        viewWithText(bj.getWindow().getDecorView(), "确定").performClick();
        assertEquals("B01", chosen.get(0).getYwlxCode());
    }
}
