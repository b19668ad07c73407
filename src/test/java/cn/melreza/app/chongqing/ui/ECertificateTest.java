/*
 * Tests the electronic insurance certificate reached from the main screen's card button. The
 * outcome depends on the account: an active certificate opens a web page, a certificate that needs
 * a face check runs that check first, one not yet activated goes to an activation screen, and an
 * uninsured person gets only a toast. Face results come from the status set on ServiceFactory
 * before the tap, and started intents are awaited and consumed one at a time.
 */
package cn.melreza.app.chongqing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.web.MyJavaScriptInterFace;
import cn.melreza.app.chongqing.web.WebViewActivity;

/** The electronic insurance certificate from the main screen's card button. */
public class ECertificateTest extends AppTestCase {

    @Before
    public void grantFacePermissions() {
        // Runs before each test, since any card tap may need the face check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }


    /**
     * Logs in the account, builds MainActivity and taps the card button; what follows depends on
     * that account's certificate state.
     */
    private MainActivity tapCard(String acct) {
        login(acct);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_card).performClick();
        return main;
    }

    private static Intent next(Activity activity) {
        Intent[] started = new Intent[1];
        // The start may come after server calls, so this waits for it; the one-element array
        // carries the result out of the lambda, and the intent is consumed.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void assertCertificatePage(Intent page) {
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("医保电子凭证", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").startsWith("https://cfc.example/ecert/"));
    }

    @Test
    public void activeCertificateOpensItsPage() {
        MainActivity main = tapCard("13900139001");
        Intent page = next(main);
        assertCertificatePage(page);
        // the home banner's user card, and the page's own bridge, open it too
        View[] card = new View[1];
        waitFor(() -> (card[0] = viewWithText(main.getWindow().getDecorView(), "李四")) != null);
        // The name's own text view may have no click listener, so this climbs up to the first
        // ancestor that has one.
        while (!card[0].hasOnClickListeners()) {
            card[0] = (View) card[0].getParent();
        }
        card[0].performClick();
        assertCertificatePage(next(main));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        ((MyJavaScriptInterFace) shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("android")).jumpQrCode();
        assertCertificatePage(next(web));

        // no page for someone not insured: the app says so and opens nothing
        MainActivity other = tapCard("13900139003");
        // For this account nothing may start; only the toast appears.
        waitFor(() -> "未知异常,请联系重庆市医疗保障局人员处理".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void faceNeededChecksTheFaceFirst() {
        // the person leaves the face check: no page, the loading goes
        ServiceFactory.setResultStatus("6001");
        MainActivity main = tapCard("13900139002");
        waitFor(() -> ReflectionHelpers.getField(main, "mLoadingPop") == null);
        assertNull(shadowOf(main).getNextStartedActivity());

        // This status lets the face check pass, so the next tap reaches the page.
        ServiceFactory.setResultStatus("9000");
        main.findViewById(R.id.iv_card).performClick();
        assertCertificatePage(next(main));
    }

    @Test
    public void activationPageShowsAgreementAndActivates() throws Exception {
        MainActivity main = tapCard("13800138000");
        Intent open = next(main);
        // An account without an activated certificate is sent to the activation screen first.
        assertEquals(OpenYssCardActivity.class.getName(), open.getComponent().getClassName());
        OpenYssCardActivity activation = Robolectric.buildActivity(OpenYssCardActivity.class, open).setup().get();

        TextView proxy = activation.findViewById(R.id.tv_proxy);
        Spanned text = (Spanned) proxy.getText();
        // The first clickable span in the text must cover exactly the agreement's title.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("《医保电子凭证相关协议》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(proxy);
        Intent agreement = next(activation);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, agreement).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:android_asset/superbig.html", url);
        // The asset is opened by the file name after the last slash of the loaded URL.
        try (InputStream page = web.getAssets().open(url.substring(url.lastIndexOf('/') + 1))) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("医保电子凭证相关协议"));
        }

        activation.findViewById(R.id.btn_active).performClick();
        assertCertificatePage(next(activation));
        // Activating both opens the certificate page and closes the activation screen.
        assertTrue(activation.isFinishing());
        // activated: the card button now opens the page at once
        main.findViewById(R.id.iv_card).performClick();
        assertCertificatePage(next(main));
    }
}
