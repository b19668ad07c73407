package cn.melreza.app.chongqing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import cn.melreza.app.chongqing.ui.MainActivity;
import cn.melreza.app.chongqing.ui.SplashActivity;

/**
 * The run command (README): starts the backend stand-in, launches the app from its splash screen
 * under Robolectric, lets it reach the main screen, prints what each screen shows and saves a
 * screenshot of the main screen to target/main-screen.png. Not part of the normal test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp extends AppTestCase {
    /** Kept before the app starts, which may redirect System.out. */
    private static final PrintStream OUT = System.out;

    @Test
    public void run() throws Exception {
        OUT.println("backend stand-in at " + server.url());
        // consent was given at an earlier launch: the first launch ends in the signature check
        Hawk.put("PROTOCOL_STATUS", 3);
        // setup() takes the splash screen through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        // Advances the main looper's clock by 4 s so that the splash timers run and start the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Robolectric doesn't launch started activities, so MainActivity is built from the splash
        // screen's intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        waitFor(() -> menu.getAdapter().getItemCount() > 0);
        print(main);
        View screen = main.getWindow().getDecorView();
        // The qualifiers give a 360 x 640 dp display at xhdpi (2 px per dp), so the decor view is
        // drawn at that size in pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OUT.println("screenshot: target/main-screen.png");
    }

    private static void print(Activity activity) {
        OUT.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Skips views that are hidden or wholly clipped off the screen.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            OUT.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
