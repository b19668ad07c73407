/*
 * Walks two jobs reached from rows of the third tab for a logged-in user: feedback with a photo,
 * and adding a bank card. openFromMeTab builds the main screen, closes its notice, taps the third
 * tab, taps the given row, asserts which screen the row started and builds that screen from the
 * started intent. The feedback test plays the gallery and camera screens itself, writing a small
 * JPEG where the camera was told to save it, then checks what the server stored. The card test
 * enters refused values one at a time, and a valid value moves the flow to the next screen.
 */
package cn.melreza.app.chongqing.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorleren.baseandroiddevlibrary.http.ApiConfig;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import cn.finalteam.galleryfinal.GalleryFinalActivity;
import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.R;

public class MeTabJobsTest extends AppTestCase {

    /** The screen a row of the "me" tab opens, for a logged-in user on the main screen. */
    private <T extends Activity> T openFromMeTab(int row, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        viewWithText(main.getWindow().getDecorView(), "确定").performClick();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(0)).getChildAt(2).performClick();
        main.findViewById(row).performClick();
        // Throws if the tapped row started no screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void next(Activity screen, int field, String text) {
        // A field id of 0 only taps btn_next, keeping the text already typed.
        if (field != 0) {
            ((EditText) screen.findViewById(field)).setText(text);
        }
        screen.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void feedbackWithAPhotoUploadsItThenSendsTextUserAndFile() throws Exception {
        UserInfo user = login("13800138000");
        // a start with consent given sets up the photo picker
        RuntimeEnvironment.getApplication().onCreate();
        // onCreate runs the app's setup again, so the HTTP config is pointed back at the test
        // server afterwards.
        ApiConfig.init(server.url(), false);
        FeedbackActivity feedback = openFromMeTab(R.id.rl_feedback, FeedbackActivity.class);
        feedback.findViewById(R.id.btn_submit).performClick();
        // Empty content is refused before any photo is asked for.
        assertEquals("请输入反馈内容", toast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        feedback.findViewById(R.id.iv_pic).performClick();
        viewWithText(feedback.getWindow().getDecorView(), "拍照").performClick();
        // The gallery is started through the application context, so its intent is read from the
        // application's shadow rather than the feedback screen's.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<GalleryFinalActivity> gallery = Robolectric.buildActivity(GalleryFinalActivity.class, picker).setup();
        ShadowActivity.IntentForResult camera = shadowOf(gallery.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8 by 8 black JPEG, small but decodable.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] photo = jpeg.toByteArray();
        // The photo is written to the file named in EXTRA_OUTPUT, as a camera app would.
        Files.write(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), photo);
        // The result carries no data; the photo is found at the output file.
        shadowOf(gallery.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ((EditText) feedback.findViewById(R.id.et_content)).setText("电子凭证页面打开较慢");
        feedback.findViewById(R.id.btn_submit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", toast());
        JsonObject sent = server.seed.getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("电子凭证页面打开较慢", sent.get("csltCont").getAsString());
        // The cert number, name and mobile of the logged-in user are compared in one joined string
        // against the three fields the server received.
        assertEquals(user.getCertNo() + user.getName() + user.getMobile(), sent.get("inqerIdcard").getAsString()
                + sent.get("inqerName").getAsString() + sent.get("inqerTel").getAsString());
        // The upload is stored as a data URL with unwrapped Base64, under the id that the
        // feedback's fileIds names.
        assertEquals("data:image/jpg;base64," + Base64.encodeToString(photo, Base64.NO_WRAP),
                server.seed.getAsJsonObject("consultFiles").get(sent.get("fileIds").getAsString()).getAsString());
    }

    @Test
    public void bankCardListLeadsThroughTheChecksToTheAddedScreen() {
        login("13800138000");
        MyBankCardActivity cards = openFromMeTab(R.id.rl_bank, MyBankCardActivity.class);
        // The server holds five cards for this account.
        assertEquals(5, ((RecyclerView) cards.findViewById(R.id.rv_bank)).getAdapter().getItemCount());
        viewWithText(cards.getWindow().getDecorView(), "+ 添加银行卡").performClick();
        Intent next = shadowOf(cards).getNextStartedActivity();
        AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class, next).setup().get();

        // Refusals come in order: name, ID number, ID check digit, card number, card validity.
        next(add, 0, null);
        assertEquals("请输入持卡人姓名", toast());
        next(add, R.id.et_name, "张三");
        assertEquals("请输入身份证号", toast());
        // Differs from the accepted number only in the last, check digit.
        next(add, R.id.et_idcard, "110101199003070012");
        assertEquals("请输入正确的身份证号", toast());
        next(add, R.id.et_idcard, "110101199003070011");
        assertEquals("请输入银行卡号", toast());
        // A 19-digit number is refused; the 16-digit one after it is accepted and starts
        // VerifyPhoneActivity.
        next(add, R.id.et_yhk, "6222021234567890123");
        assertEquals("请输入正确的银行卡号", toast());
        next(add, R.id.et_yhk, "4111111111111111");
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();

        next(verify, 0, null);
        assertEquals("请输入手机号", toast());
        // Ten digits fail the phone check, eleven pass.
        next(verify, R.id.et_phone, "1380013800");
        assertEquals("请输入正确的手机号", toast());
        next(verify, R.id.et_phone, "13800138000");
        assertEquals("请输入验证码", toast());
        // Once a code is typed, the next tap starts ShowSucActivity.
        next(verify, R.id.et_code, "123456");
        ShowSucActivity done = Robolectric.buildActivity(ShowSucActivity.class, shadowOf(verify).getNextStartedActivity()).setup().get();
        assertEquals("添加成功", ((TextView) done.findViewById(R.id.tv_centertitle)).getText().toString());
        // The success screen must show the showaddsuc image.
        assertEquals(R.mipmap.showaddsuc, shadowOf(((ImageView) done.findViewById(R.id.iv_suc)).getDrawable()).getCreatedFromResId());
    }
}
