/*
 * Drives MainActivity's "me" tab under Robolectric with an account signed in, and checks what the
 * tab shows, where each row leads and how the tab changes after logout. The helper meTab taps the
 * tab and returns MeFragment's view. Every later lookup and click goes through that view, while
 * started intents are read back from the host activity's shadow. The deletion test walks the whole
 * chain by hand: the main screen starts FaceCheckActivity for a result, that activity starts the
 * capture screen, and each result is passed back one level at a time before DeleteAccountActivity
 * is built from the intent that follows.
 */
package cn.melreza.app.chongqing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.ui.AccountInfoActivity;
import cn.melreza.app.chongqing.ui.DeleteAccountActivity;
import cn.melreza.app.chongqing.ui.FaceCheckActivity;
import cn.melreza.app.chongqing.ui.FeedbackActivity;
import cn.melreza.app.chongqing.ui.LoginActivity;
import cn.melreza.app.chongqing.ui.MainActivity;
import cn.melreza.app.chongqing.ui.MessageCenterActivity;
import cn.melreza.app.chongqing.ui.MyBanJianActivity;
import cn.melreza.app.chongqing.ui.MyBankCardActivity;
import cn.melreza.app.chongqing.ui.SettingActivity;
import cn.melreza.app.chongqing.ui.ShareActivity;
import cn.melreza.app.chongqing.views.PwdEdittext;
import hand.certification.yiwei.com.ewaymoudle.FaceCaptureTest;
import hand.certification.yiwei.com.ewaymoudle.VideoActivity2;

import com.dorleren.baseandroiddevlibrary.user.UserController;

public class MeFragmentTest extends AppTestCase {

    /** The main screen with the "me" tab tapped; returns the tab's view. */
    private View meTab(MainActivity main) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no me tab");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsTheUserAndEachRowOpensItsScreen() {
        login("13300133000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = meTab(main);
        // The masked phone keeps the first three and the last four digits of the signed-in number,
        // so 13300133000 becomes 133****3000.
        assertEquals("133****3000", text(me, R.id.tv_phone));
        assertEquals("李*", text(me, R.id.tv_name));
        assertEquals("110101199205060022", text(me, R.id.tv_id));
        assertEquals("未实人", text(me, R.id.tv_cer));
        assertEquals(R.mipmap.girl_default_head, shadowOf(((ImageView) me.findViewById(R.id.iv_head)).getDrawable()).getCreatedFromResId());

        // Rows are paired with screens by index only for the first eight entries. Math.min(i, 7)
        // sends the four rl_bj_ rows (i = 7 to 10) to MyBanJianActivity. Math.max(i - 7, 0)
        // expects their bjType extras to be 0, 1, 2 and 3, while every earlier row must carry no
        // bjType or 0.
        int[] rows = {R.id.rl_setting, R.id.rl_feedback, R.id.rl_bank, R.id.rl_info, R.id.rl_grjbxx, R.id.rl_msg,
                R.id.rl_share, R.id.rl_bj_all, R.id.rl_bj_dsh, R.id.rl_bj_ysh, R.id.rl_bj_bth};
        Class<?>[] screens = {SettingActivity.class, FeedbackActivity.class, MyBankCardActivity.class, AccountInfoActivity.class,
                AccountInfoActivity.class, MessageCenterActivity.class, ShareActivity.class, MyBanJianActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the screen that its own click started.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[Math.min(i, 7)].getName(), next.getComponent().getClassName());
            assertEquals(Math.max(i - 7, 0), next.getIntExtra("bjType", 0));
        }
        // rl_qqzh and rl_delete are not in rows. The first is checked by a notice appearing in the
        // window, the second by the delete button appearing among the main screen's views.
        me.findViewById(R.id.rl_qqzh).performClick();
        assertNotNull(viewWithText(main.getWindow().getDecorView(), "该功能暂未开放，敬请期待"));
        me.findViewById(R.id.rl_delete).performClick();
        assertNotNull(main.findViewById(R.id.btn_account_delete));

        // Idling after logout lets the tab react. The three text fields must then be empty, a pull
        // must end with no spinner left running, and every row in rows must lead to LoginActivity
        // instead of its own screen.
        UserController.setLogoutSuc();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(me, R.id.tv_phone) + text(me, R.id.tv_name) + text(me, R.id.tv_id));
        SwipeRefreshLayout swipe = me.findViewById(R.id.swipe);
        pullToRefresh(swipe);
        assertFalse(swipe.isRefreshing());
        for (int row : rows) {
            me.findViewById(row).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void deleteAccountAfterTheLocalFaceCheck() {
        login("13300133001");
        // Granted before the screen is built, so the face check's permission requests succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        meTab(main).findViewById(R.id.rl_delete).performClick();
        main.findViewById(R.id.btn_account_delete).performClick();

        // the face check: a person in front of the front camera
        Intent check = shadowOf(main).getNextStartedActivityForResult().intent;
        // Robolectric does not pass results between activities built on their own, so each
        // started-for-result intent is built into its own activity and its result is handed back
        // with receiveResult.
        FaceCheckActivity face = Robolectric.buildActivity(FaceCheckActivity.class, check).setup().get();
        Intent capture = shadowOf(face).getNextStartedActivityForResult().intent;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front-facing camera is registered at index 0 before the capture screen is set up, so
        // it has a camera to open when the frame is delivered.
        ShadowCamera.addCameraInfo(0, front);
        VideoActivity2 video = Robolectric.buildActivity(VideoActivity2.class, capture).setup().get();
        FaceCaptureTest.deliver(video, FaceCaptureTest.frame(true));
        shadowOf(face).receiveResult(capture, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        // The check finishes asynchronously after it receives the capture's result, so its own
        // result is read only once it is finishing.
        waitFor(face::isFinishing);
        shadowOf(main).receiveResult(check, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DeleteAccountActivity.class.getName(), next.getComponent().getClassName());
        Activity delete = Robolectric.buildActivity(DeleteAccountActivity.class, next).setup().get();
        assertEquals("13300133001", text(delete.getWindow().getDecorView(), R.id.et_account));
        PwdEdittext pwd = delete.findViewById(R.id.pwd_input);
        // Three submits cover the cases in order: no password gives a prompt toast, a wrong
        // password gives a refusal toast that arrives asynchronously, and the right one closes the
        // screen, signs the user out and removes the account from the server field.
        delete.findViewById(R.id.btn_delete).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        pwd.getmEtPwd().setText("Wrong1234");
        delete.findViewById(R.id.btn_delete).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        pwd.getmEtPwd().setText("Test1234");
        delete.findViewById(R.id.btn_delete).performClick();
        waitFor(delete::isFinishing);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertFalse(UserController.isLogin());
        assertNull(server.findAccount("13300133001"));
    }
}
