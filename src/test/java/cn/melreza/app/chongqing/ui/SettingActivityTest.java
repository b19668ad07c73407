/*
 * Checks the settings screen and the screens it leads to: logging out through a confirm dialog,
 * each settings row starting its own activity, the about screen's version and agreement links, and
 * the share screen's QR code. The QR code is decoded with ZXing to prove it can be read. Started
 * activities are taken one at a time from the application's queue through next, so each click must
 * be paired with one next call, in order.
 */
package cn.melreza.app.chongqing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.web.WebViewActivity;

import com.dorleren.baseandroiddevlibrary.user.UserController;

public class SettingActivityTest extends AppTestCase {

    /**
     * Takes the next activity started anywhere in the application and fails unless it targets
     * type. Because this removes the intent from the queue, a second call for the same click would
     * read the following start instead.
     */
    private static Intent next(Class<?> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void logOutAfterConfirming() {
        login("13800138000");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.btn_exit).performClick();
        assertNotNull(viewWithText(setting.getWindow().getDecorView(), "确认退出登录？"));
        // Pressing 确定 confirms the dialog; the test then expects the user to be logged out, the
        // screen to be finishing and logout_suc_event to be recorded in events.
        viewWithText(setting.getWindow().getDecorView(), "确定").performClick();
        assertFalse(UserController.isLogin());
        assertTrue(setting.isFinishing());
        assertTrue(events.contains("logout_suc_event"));
    }

    @Test
    public void settingRowsOpenTheirScreensAndAboutShowsVersionAndAgreements() throws Exception {
        login("13800138000");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_finger).performClick();
        next(FingerSettingActivity.class);
        setting.findViewById(R.id.rl_fontsize).performClick();
        next(FontSizeActivity.class);
        setting.findViewById(R.id.rl_about).performClick();
        // The about screen is built from the intent just started, so it runs as the app would open
        // it.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next(AboutActivity.class)).setup().get();
        // The version shown must equal the package's versionName, which is read from the package
        // manager rather than written into the test.
        assertEquals(about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName,
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.tv_yhxy).performClick();
        Intent web = next(WebViewActivity.class);
        assertEquals("用户协议", web.getStringExtra("title"));
        // The agreement pages load with an access token appended after accessToken=, so only the
        // fixed part of the URL is checked.
        assertTrue(web.getStringExtra("url").contains("/#/RegistAgree?accessToken="));
        about.findViewById(R.id.tv_yszc).performClick();
        assertTrue(next(WebViewActivity.class).getStringExtra("url").contains("/#/Privacy?accessToken="));
    }

    @Test
    public void shareShowsAReadableQrCodeOfTheDownloadLink() throws Exception {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // Copies the pixels of the ImageView's bitmap into one ARGB array, row by row with the
        // width as stride; RGBLuminanceSource turns that array into luminance for the reader.
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white; decode throws if it finds no
        // code, which fails the test.
        assertEquals("https://ybj.hainan.gov.cn/ggfw/wechatBase/#/common/hnappDownload",
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
