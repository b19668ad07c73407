package cn.melreza.app.chongqing.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.adapter.HomeMenuAdapter;

public class StartTest extends AppTestCase {

    @Test
    public void splashCountsDownToMainScreenWithMenus() {
        Hawk.put("PROTOCOL_STATUS", 3);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView jump = splash.findViewById(R.id.tv_jump);
        assertEquals("3 跳过", jump.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2 跳过", jump.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(3, ((CommonTabLayout) main.findViewById(R.id.tab)).getTabCount());
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        waitFor(() -> menu.getAdapter().getItemCount() > 0);
        HomeMenuAdapter adapter = (HomeMenuAdapter) menu.getAdapter();
        assertEquals("参保登记", adapter.getItem(0).getItemName());
        assertEquals(5, adapter.getItemCount());
    }
}
