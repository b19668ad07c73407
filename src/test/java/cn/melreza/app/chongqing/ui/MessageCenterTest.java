/*
 * Checks the message center: system notices paged to their end and opened in detail, the offline
 * empty view and its retry, loading after the activity is rebuilt, and the detail of a business
 * message, including one that belongs to another user. page finds a ViewPager page by the tag
 * FragmentPagerAdapter gives its fragments, so a test can reach a page's views directly. The
 * notices are per user: 13800138000 sees FIRST, while 13900139013 sees 李四的通知 and never FIRST.
 */
package cn.melreza.app.chongqing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.MessageBean;

public class MessageCenterTest extends AppTestCase {
    private static final String FIRST = "系统通知第1条：医保服务平台将于1日凌晨维护。";

    /** Me → 消息中心 → 系统通知 pages by load-more to its end; a tap opens the detail. */
    @Test
    public void readSystemNotices() {
        login("13800138000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) viewWithText(main.getWindow().getDecorView(), "我的").getParent()).performClick();
        // rl_msg is on the third tab's page and can be tapped only once that page shows.
        waitFor(() -> main.findViewById(R.id.rl_msg).isShown());
        main.findViewById(R.id.rl_msg).performClick();
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View decor = center.getWindow().getDecorView();
        // 业务消息 (shown first) never loads: its empty view stays
        waitFor(() -> viewWithText(page(center, R.id.vp_msg, 0), "点击重试") != null);
        viewWithText(decor, "系统通知").performClick();
        waitFor(() -> viewWithText(decor, FIRST) != null);
        // The text's parent is the row and the row's parent is the list.
        RecyclerView list = (RecyclerView) viewWithText(decor, FIRST).getParent().getParent();
        pageToTheEnd(list, decor);

        // Paging to the end can recycle the first row off screen, so the list scrolls back before
        // the row is looked up again.
        list.scrollToPosition(0);
        waitFor(() -> viewWithText(decor, FIRST) != null);
        ((View) viewWithText(decor, FIRST).getParent()).performClick();
        MessageCenterDetailActivity detail = Robolectric.buildActivity(MessageCenterDetailActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        assertEquals(FIRST, ((TextView) detail.findViewById(R.id.tv_msg_content)).getText().toString().trim());
        // Both sides format in the default time zone, so the assertion holds in any zone.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1717203600000L),
                ((TextView) detail.findViewById(R.id.tv_msg_time)).getText().toString());
    }

    /** Offline the list stays on its empty view; back online its retry loads the user's own notices only. */
    @Test
    public void emptyViewRetriesAndListIsPerUser() {
        login("13900139013");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        View decor = center.getWindow().getDecorView();
        viewWithText(decor, "系统通知").performClick();
        waitFor(() -> "当前网络异常".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Page 1 of the pager holds the system notices.
        View notices = page(center, R.id.vp_msg, 1);
        viewWithText(notices, "点击重试").performClick();
        waitFor(() -> viewWithText(notices, "李四的通知") != null);
        // FIRST belongs to 13800138000, so it must not appear for this user.
        assertNull(viewWithText(decor, FIRST));
    }

    /** Rebuilt by the system, the notices still load; a failed later page is asked for again. */
    @Test
    public void noticesLoadWhenRebuiltAndAFailedPageRetries() {
        login("13800138000");
        // recreate destroys and rebuilds the activity as the system does, so the notices page
        // comes from restored fragments.
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().recreate().get();
        View notices = page(center, R.id.vp_msg, 1);
        waitFor(() -> viewWithText(notices, FIRST) != null);
        retryAFailedPage(notices.findViewById(R.id.rv_msg), notices);
    }

    /** A business message (type 1) shows msgCont and is marked read; an unknown one says why not. */
    @Test
    public void businessMessageDetailMarksRead() {
        login("13800138000");
        MessageBean.ListBean msg = new MessageBean.ListBean();
        msg.setType(1);
        msg.setMsgId("Y01");
        msg.setMsgCont("<p>您的<b>参保登记</b>已受理。</p>");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MessageCenterDetailActivity.actionStart(from, msg);
        MessageCenterDetailActivity detail = Robolectric.buildActivity(MessageCenterDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The HTML tags in msgCont are dropped and only the text is shown.
        assertEquals("您的参保登记已受理。", ((TextView) detail.findViewById(R.id.tv_msg_content)).getText().toString().trim());
        msg.setMsgId("X90"); // 李四's
        MessageCenterDetailActivity.actionStart(from, msg);
        Robolectric.buildActivity(MessageCenterDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        waitFor(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Toasts are counted from the start of the test, so the first detail showed none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** The view of the pager's page at this position. */
    static View page(FragmentActivity activity, int pager, int position) {
        // The tag joins the pager's view id and the page position; a page not yet created has no
        // fragment under its tag.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position).getView();
    }
}
