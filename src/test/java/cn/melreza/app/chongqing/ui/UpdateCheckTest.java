/*
 * Tests the update check against the versions seeded on the test server. publish marks the second
 * seeded version, 1.0.21, as live and sets whether it is forced. The main screen checks on start;
 * a forced update gets a dialog that cannot be cancelled and has no negative button, and its
 * positive button downloads the APK into the files dir and starts the installer on it. The
 * settings row checks on demand, toasting when the app is up to date and offering a dismissable
 * dialog otherwise.
 */
package cn.melreza.app.chongqing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.R;

public class UpdateCheckTest extends AppTestCase {

    /** Publishes version 1.0.21 on the stand-in, forced or not. */
    private void publish(String forceType) {
        // Entry 1 of appVersions is the 1.0.21 version; dataStas 1 publishes it, and forceType Y
        // or N makes it forced or optional.
        JsonObject version = server.seed.getAsJsonArray("appVersions").get(1).getAsJsonObject();
        version.addProperty("dataStas", 1);
        version.addProperty("forceType", forceType);
    }

    @Test
    public void mainScreenOffersAForcedUpdateAndInstallsTheDownload() throws Exception {
        // Consent is stored so the main screen runs its full startup, including the update check.
        Hawk.put("PROTOCOL_STATUS", 3);
        publish("Y");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否升级到1.0.21版本？", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // A forced update hides the negative button, so the dialog can only lead to the install.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The APK is saved as chongqing-1.0.21.apk in the app's files dir, and its content must
        // match the server's body for that download, read back as UTF-8.
        assertEquals(new File(main.getFilesDir(), "chongqing-1.0.21.apk"), apk);
        assertEquals("\"cn.melreza.app.chongqing 1.0.21\"", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void settingsSaysUpToDateThenOffersAnOptionalUpdate() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View screen = settings.getWindow().getDecorView();
        settings.findViewById(R.id.rl_checkupdate).performClick();
        // The loading view shows while the check runs and must be gone once the up-to-date toast
        // appears.
        assertNotNull(viewWithText(screen, "加载中…"));
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(viewWithText(screen, "加载中…"));
        // Before publish runs, the installed version is the newest, so no dialog may appear.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        publish("N");
        settings.findViewById(R.id.rl_checkupdate).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Dismissing the optional dialog with its negative button must start no install.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
