/*
 * Reads the stored scale, 1.0 when unset, and writes it into the given context's resource
 * configuration so text sized in sp follows it; FontSizeActivity calls it with the application
 * context after each change.
 */
package cn.melreza.app.chongqing.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.orhanobut.hawk.Hawk;

/**
 * 应用字体大小：FontSizeActivity 把缩放值存在 Hawk "FONT_SCALE"
 */
public class FontDisplayUtil {

    public static void initFontDisplay(Context context) {
        float scale = Hawk.get("FONT_SCALE", 1.0f);
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.fontScale = scale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
