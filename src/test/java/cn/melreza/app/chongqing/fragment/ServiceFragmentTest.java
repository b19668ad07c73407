/*
 * Checks the service tab of MainActivity: its grouped catalogue, the keyword search, the
 * person-type chooser and the refresh behaviour, both signed out and signed in. openServiceTab
 * builds the activity and sets the fields main, list and search, which every other helper reads,
 * so it must run first in each test. Assertions compare shown(), the visible non-empty texts under
 * the list in depth-first order, with the expected group and item titles. Filtering is therefore
 * judged by what is on screen, not by adapter data.
 */
package cn.melreza.app.chongqing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.ui.LoginActivity;
import cn.melreza.app.chongqing.ui.MainActivity;
import cn.melreza.app.chongqing.web.WebViewActivity;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;

/** The service tab's catalogue, its search, and the person-type chooser. */
public class ServiceFragmentTest extends AppTestCase {
    private MainActivity main;
    private View list;
    private EditText search;

    private void openServiceTab() {
        // Stored before MainActivity is built, so the value is already in place when the activity
        // sets itself up.
        Hawk.put("PROTOCOL_STATUS", 3);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the tab's title sits in a layout inside the tab view that takes the tap
        ((View) viewWithText(main.findViewById(R.id.tab), "服务").getParent().getParent()).performClick();
        list = main.findViewById(R.id.rv_service);
        search = main.findViewById(R.id.et_search);
    }

    /** The texts shown in the view, depth first. */
    private static List<String> texts(View v, List<String> out) {
        // Only views that are shown and hold text are counted, so hidden and empty labels drop
        // out. A ViewGroup is checked itself first, then its children are visited in order; for
        // any other view the loop condition fails at once.
        if (v.isShown() && v instanceof TextView && ((TextView) v).length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private String shown() {
        return texts(list, new ArrayList<>()).toString();
    }

    private void searchBy(String keyword) {
        search.setText(keyword);
        main.findViewById(R.id.tv_search).performClick();
    }

    /** Taps the menu item's cell and returns the screen it opened. */
    private Intent tapItem(String name) {
        View cell = viewWithText(list, name);
        // Climbs from the matching TextView to the enclosing cell with id rl_all, which is the
        // view that takes the click. The name must sit inside such a cell.
        while (cell.getId() != R.id.rl_all) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        // The screen starts only after the click has been handled, so the intent is peeked at
        // until it is there and then taken, which also removes it before the next tap.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps the person-type label and returns the chooser it shows. */
    private View openPersonTypes() {
        main.findViewById(R.id.tv_menu).performClick();
        View decor = main.getWindow().getDecorView();
        waitFor(() -> viewWithText(decor, "选择人员类型") != null);
        return (View) viewWithText(decor, "选择人员类型").getParent();
    }

    private static boolean isChecked(View pop, String type) {
        // Each chooser row holds the label and its rb_charc radio button, so the radio button is
        // found from the label's parent.
        return ((RadioButton) ((View) viewWithText(pop, type).getParent()).findViewById(R.id.rb_charc)).isChecked();
    }

    @Test
    public void loggedOutListsInsuredServicesSearchesAndOpensAnItem() {
        openServiceTab();
        waitFor(() -> viewWithText(list, "参保登记") != null);
        // Signed out, only the 参保服务 group appears, and the person-type label shows that group's
        // name.
        assertEquals("[参保服务, 参保登记, 参保信息查询]", shown());
        assertEquals("参保服务", ((TextView) main.findViewById(R.id.tv_menu)).getText().toString());

        // The keyword 查询 keeps the group title and the one item whose name contains it.
        searchBy("查询");
        waitFor(() -> viewWithText(list, "参保登记") == null);
        assertEquals("[参保服务, 参保信息查询]", shown());
        View clear = main.findViewById(R.id.iv_clear);
        // Clearing empties the field, hides the clear icon and brings the full list back.
        clear.performClick();
        assertEquals("", search.getText().toString());
        assertFalse(clear.isShown());
        waitFor(() -> viewWithText(list, "参保登记") != null);

        // the keyboard's search key
        search.setText("登记");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> viewWithText(list, "参保信息查询") == null);
        assertEquals("[参保服务, 参保登记]", shown());

        // permitType 0: opened as it is, without the token
        Intent web = tapItem("参保登记");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://service.example/item/020", web.getStringExtra("url"));
    }

    @Test
    public void loggedInListsAllServicesThenOnlyThoseOfTheChosenPersonType() {
        login("13800138000");
        openServiceTab();
        // Signed in, all three groups appear and the label reads 全部服务.
        waitFor(() -> viewWithText(list, "居民服务") != null);
        assertEquals("[参保服务, 参保登记, 参保信息查询, 职工服务, 职工个人账户查询, 职工缴费记录, 居民服务, 居民参保缴费, 居民待遇查询]", shown());
        TextView personType = main.findViewById(R.id.tv_menu);
        assertEquals("全部服务", personType.getText().toString());
        Intent web = tapItem("职工个人账户查询");
        // This item gets the stored access token appended as accessToken, unlike the signed-out
        // item above.
        assertEquals("https://service.example/item/022?accessToken=" + Hawk.get("HNYBACCESSTOKEN"), web.getStringExtra("url"));

        // the person type: 全部服务 and the user's identities, once each however often it opens
        View pop = openPersonTypes();
        assertEquals("[选择人员类型, 全部服务, 职工参保人员, 城乡居民参保人员, 确定]", texts(pop, new ArrayList<>()).toString());
        assertTrue(isChecked(pop, "全部服务"));
        ((View) viewWithText(pop, "职工参保人员").getParent()).performClick();
        viewWithText(pop, "确定").performClick();
        // Confirming 职工参保人员 narrows the list to that group. The choice is stored in Hawk as a
        // ListBean whose identity is "1".
        waitFor(() -> viewWithText(list, "居民服务") == null);
        assertEquals("[职工服务, 职工个人账户查询, 职工缴费记录]", shown());
        assertEquals("职工参保人员", personType.getText().toString());
        assertEquals("1", Hawk.get("HNYBLOGIN_CHARACTER", (UserInfo.ListBean) null).getIdentity());

        pop = openPersonTypes();
        // Reopening lists the same entries again with none doubled, and the earlier choice is
        // checked.
        assertEquals("[选择人员类型, 全部服务, 职工参保人员, 城乡居民参保人员, 确定]", texts(pop, new ArrayList<>()).toString());
        assertTrue(isChecked(pop, "职工参保人员"));
    }

    @Test
    public void emptyListShowsRetryFailureKeepsListAndPersonTypeNeedsLogin() {
        openServiceTab();
        waitFor(() -> viewWithText(list, "参保登记") != null);
        // Signed out, tapping the person-type label gives a login toast and opens LoginActivity.
        main.findViewById(R.id.tv_menu).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // nothing found: the retry view, whose tap loads again
        searchBy("无此服务");
        waitFor(() -> viewWithText(list, "点击重试") != null);
        assertEquals("[暂无数据, 点击重试]", shown());
        // The field is emptied before the retry, so the reload uses no keyword and the full list
        // returns.
        search.setText("");
        viewWithText(list, "点击重试").performClick();
        waitFor(() -> viewWithText(list, "参保登记") != null);

        // pulled down while the backend is out of reach: a toast, and the list stays
        server.stop();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        long t = SystemClock.uptimeMillis();
        // A drag made by hand at x 100: pressed at y 10, moved to 40 and then to 300, and lifted
        // there, 290 pixels in all. Each event is built with the same down time and event time,
        // and the drag must leave the layout refreshing.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
        }
        assertTrue(swipe.isRefreshing());
        // the spinner's view is told its animation ended (Robolectric runs view animations but never says so)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(swipe, "mCircleView"), "onAnimationEnd");
        waitFor(() -> !swipe.isRefreshing());
        assertEquals("当前网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals("[参保服务, 参保登记, 参保信息查询]", shown());
    }
}
