/*
 * Starts directly each screen that no other part of the app starts, and checks what each one does.
 * The screens are the work guide's two-level list and its child-click toast, the agreement text,
 * the password-reset form's checks, the bid detail list, the message center's refresh, and the
 * show activity replacing the face handler. All screens run one after another in a single test, so
 * a failure in an early screen skips the checks of the later ones.
 */
package cn.melreza.app.chongqing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.face_lib.FaceHandler;
import com.example.renlarel.RenlaRel;
import com.example.renlarel.show;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.WorkGuideBean;
import cn.melreza.app.chongqing.views.PwdEdittext;

/** The screens that nothing in the app starts, started directly. */
public class UnlinkedScreensTest extends AppTestCase {

    /**
     * Returns a group's name when child is negative and the named child's name otherwise, casting
     * to the bean types the guide adapter holds; -1 is passed to mean the group itself.
     */
    private static String name(ExpandableListAdapter guide, int group, int child) {
        return child < 0 ? ((WorkGuideBean) guide.getGroup(group)).getAmTypeName()
                : ((WorkGuideBean.ChildListBean) guide.getChild(group, child)).getAmTypeName();
    }

    @Test
    public void unlinkedScreensOpenAndDoWhatTheirCodeSays() {
        login("13800138000");
        WorkGuideActivity guide = Robolectric.buildActivity(WorkGuideActivity.class).setup().get();
        ExpandableListView list = guide.findViewById(R.id.list);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // The guide loads asynchronously; the first group must have at least two children and the
        // second at least one.
        waitFor(() -> groups.getGroupCount() == 2);
        assertEquals("参保登记/城乡居民参保登记/灵活就业人员参保登记/医保关系转移接续/转移接续申请",
                name(groups, 0, -1) + "/" + name(groups, 0, 0) + "/" + name(groups, 0, 1) + "/" + name(groups, 1, -1) + "/" + name(groups, 1, 0));
        assertTrue(list.expandGroup(0));
        // The child view is made directly from the adapter rather than found on screen, and
        // clicking its container toasts 点击了1 for child index 1.
        groups.getChildView(0, 1, false, null, list).findViewById(R.id.rl_container).performClick();
        assertEquals("点击了1", ShadowToast.getTextOfLatestToast());

        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class).setup().get();
        String agreement = ((TextView) proxy.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(agreement.startsWith("医保电子凭证用户协议") && agreement.contains("人脸识别认证服务须知"));

        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        // Each row holds a password, its repeat and the expected toast: empty password, missing
        // repeat, letters only (which fails the format rule), and a valid password with a
        // different repeat.
        String[][] steps = {{"", "", "请输入密码"}, {"Abc12345", "", "请再次输入密码"}, {"abcdefgh", "abcdefgh", "密码格式不正确"},
                {"Abc12345", "abcdefgh", "两次输入的密码不一致"}};
        for (String[] step : steps) {
            ((PwdEdittext) reset.findViewById(R.id.pwd_input)).getmEtPwd().setText(step[0]);
            ((PwdEdittext) reset.findViewById(R.id.surepwd_input)).getmEtPwd().setText(step[1]);
            reset.findViewById(R.id.btn_submit).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        ((PwdEdittext) reset.findViewById(R.id.surepwd_input)).getmEtPwd().setText("Abc12345");
        int toasts = ShadowToast.shownToastCount();
        reset.findViewById(R.id.btn_submit).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(reset.isFinishing());

        BidDetailActivity detail = Robolectric.buildActivity(BidDetailActivity.class).setup().get();
        // The bid detail list holds seven rows right after setup, with no wait for loading.
        assertEquals(7, ((RecyclerView) detail.findViewById(R.id.rv_detail)).getAdapter().getItemCount());

        MessageCenterNewActivity messages = Robolectric.buildActivity(MessageCenterNewActivity.class).setup().get();
        SwipeRefreshLayout refresher = messages.findViewById(R.id.swipe);
        // Passes once the message center has stopped refreshing after its load.
        waitFor(() -> !refresher.isRefreshing());

        // The handler is saved before show starts so the test can check that show replaced it with
        // a new one; show also toasts the package name.
        FaceHandler before = RenlaRel.sharedInstance().getHandler();
        show models = Robolectric.buildActivity(show.class).setup().get();
        assertEquals(models.getPackageName(), ShadowToast.getTextOfLatestToast());
        assertNotNull(RenlaRel.sharedInstance().getHandler());
        assertNotSame(before, RenlaRel.sharedInstance().getHandler());
    }
}
