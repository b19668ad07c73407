/*
 * A static entry point that passes every scan to one shared AntivirusImpl, created when the class
 * is loaded, so all callers use the same instance.
 */
package com.cydevio.sdk;

import android.content.Context;

import com.cydevio.sdk.antivirus.AntiScanCallback;
import com.cydevio.sdk.antivirus.Antivirus;
import com.cydevio.sdk.antivirus.impl.AntivirusImpl;

/**
 * 病毒扫描入口
 */
public class VirusManager {

    private static final Antivirus antivirus = new AntivirusImpl();

    /**
     * 在后台扫描手机上的 APP，结果通过 callback 的 scanEnd 返回
     */
    public static void startScan(Context context, String appId, String serverUrl, AntiScanCallback callback) {
        antivirus.scan(context, appId, serverUrl, callback);
    }
}
