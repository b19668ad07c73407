/*
 * Runs heuristic device checks that return true on a hit and also show a long toast through
 * ToastUtils, which appears only if ToastUtils.init enabled it. The emulator check looks at build
 * properties and an emulator device file. The root check combines the build tag with a list of su
 * binary paths, and the hooking check looks for an installed package or a loadable class.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * 运行环境检查：发现模拟器、root 或 Xposed 时提示用户（不阻止使用）
 */
public class SafeCheckUtils {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su"};

    public static boolean checkIsRunOnEmulator(Context context) {
        boolean emulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk")
                || new File("/dev/qemu_pipe").exists();
        if (emulator) {
            ToastUtils.showLongToast("检测到当前运行在模拟器上，请注意运行环境是否安全！");
        }
        return emulator;
    }

    public static boolean CheckIsRootOrIsXposedExist(Context context) {
        // Build.TAGS can be null, hence the null check; test-keys marks a build signed with test
        // keys.
        boolean root = Build.TAGS != null && Build.TAGS.contains("test-keys");
        for (String path : SU_PATHS) {
            // |= keeps looping over every path even after a hit; one existing file is enough to
            // set root.
            root |= new File(path).exists();
        }
        boolean xposed = isInstalled(context, "de.robv.android.xposed.installer");
        try {
            // Succeeds only if the class is reachable from this app's class loader, which means
            // the framework is loaded into this process.
            Class.forName("de.robv.android.xposed.XposedBridge");
            xposed = true;
        } catch (ClassNotFoundException ignored) {
        }
        if (root || xposed) {
            ToastUtils.showLongToast("检测到设备已root或安装了Xposed框架，请注意运行环境是否安全！");
        }
        return root || xposed;
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
