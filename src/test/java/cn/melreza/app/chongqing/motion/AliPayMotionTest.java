/*
 * Runs AliPayMotionUtil against the Alipay verify SDK classes on the test classpath and checks
 * which callback each outcome reaches. Check overrides the three callbacks to record a string with
 * the prefix fail:, suc: or face:, and each test polls that field through waitFor.
 * ServiceFactory.setResultStatus sets the status code that the following checks get back, so one
 * loop can run a check for each code.
 */
package cn.melreza.app.chongqing.motion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.model.AuthResultBean;

/** Alipay's face check, its permissions, the server's initialise and query, each SDK answer. */
public class AliPayMotionTest extends AppTestCase {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};

    /** Records what the face check hands its caller. */
    private static class Check extends AliPayMotionUtil {
        /**
         * volatile, so a value written by whatever thread runs a callback is seen by the polling
         * loop.
         */
        volatile String result;

        @Override
        protected void onMotionFail(String errMsg) {
            result = "fail:" + errMsg;
        }

        @Override
        protected void onMotionSuc(AuthResultBean bean) {
            result = "suc:" + bean.getCertifyId();
        }

        @Override
        protected void onMotionFaceSuc(AuthResultBean bean) {
            result = "face:" + bean.getImageStr();
        }
    }

    /**
     * JUnit creates a new instance for each test, so each test gets its own activity.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();


    private Check check(String name, String certType) {
        Check check = new Check();
        check.startMotion(activity, "500101198805060022", name, "13900139001", "1", certType, false);
        return check;
    }

    private String answer(String name, String certType) {
        Check check = check(name, certType);
        waitFor(() -> check.result != null);
        return check.result;
    }

    @Test
    public void asksPermissionsThenChecksThePerson() {
        Check check = check("李四", "01");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // new int[2] holds two zeros, one for each requested permission; zero is
        // PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, new int[2]);
        waitFor(() -> check.result != null);
        assertEquals("suc:", check.result.substring(0, 4));

        // with nobody logged in the user's own check asks for a login
        Check nobody = new Check();
        // The two-argument startMotion runs the check for the signed-in user, so the result
        // depends on whether anyone is logged in.
        nobody.startMotion(activity, true);
        waitFor(() -> nobody.result != null);
        assertEquals("fail:请先登录", nobody.result);

        // the logged-in user's own check hands back the photo of the face
        login("13900139001");
        Check own = new Check();
        own.startMotion(activity, true);
        waitFor(() -> own.result != null);
        // substring(5) drops the face: prefix. The rest must be Base64 for image bytes that
        // BitmapFactory can decode.
        byte[] jpeg = Base64.decode(own.result.substring(5), Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
    }

    @Test
    public void eachAnswerReachesTheCaller() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        String[][] answers = {{"6001", "用户取消检测"}, {"6002", "网络异常，请稍后重试"}, {"6003", "用户因为特定原因刷脸不通过"},
                {"6004", "刷脸频次过高或失败次数过多，请您稍微再试"}, {"6005", "API 限流中"}, {"4003", "启动摄像头失败"},
                {"4002", "没有赋予摄像头权限"}, {"4001", "客户端接入异常"}, {"4000", "系统异常"}};
        // Each status code must reach onMotionFail with its own message.
        for (String[] a : answers) {
            ServiceFactory.setResultStatus(a[0]);
            assertEquals("fail:" + a[1], answer("李四", "01"));
        }
        // 9001: the person goes on in Alipay; the check keeps its certifyId and answers nothing
        ServiceFactory.setResultStatus("9001");
        Check pending = check("李四", "01");
        // The wait ends once the check has a certifyId, even though no callback has run.
        waitFor(() -> !pending.getmCertifyId().isEmpty());
        assertNull(pending.result);

        // With status 9000, the two cases below fail for their input rather than because of the
        // status.
        ServiceFactory.setResultStatus("9000");
        // a card Alipay cannot check gets no certifyId; an empty name is refused by the server
        assertEquals("fail:人脸初始化失败", answer("李四", "04"));
        assertEquals("fail:姓名或证件号码不能为空", answer("", "01"));
    }
}
