package cn.melreza.app.chongqing.util;

/**
 * 防止连续点击
 */
public class FastClickUtil {
    /**
     * One static timestamp for the whole app, so a click on any screen blocks the next for 1000
     * ms.
     */
    private static final long MIN_CLICK_INTERVAL = 1000;
    private static long lastClickTime = 0;

    /**
     * True when called again within MIN_CLICK_INTERVAL ms of the last accepted click.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            // Rejected clicks do not restart the interval.
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
