package com.xindun.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;

/**
 * Stand-in for the device-security native SDK (the native library can't be had here). It does
 * NO encryption: the "encrypted" tokens are plain JSON text and "decrypt" hands its input back.
 * Command ids and answers, as ApiWrapperForMtd and AntivirusImpl read them:
 * <ul>
 * <li>0 {null, null}: init; 9 / 7 {algoName}: set the algorithm. Answer "0".</li>
 * <li>4 {"1", filter}: device info JSON {"static_info":{..}, "dynamic_info":{.., "cell_info":{..}},
 * "apps_info":{"version"}}; names and places Base64 (NO_WRAP); what only native probes see is "".</li>
 * <li>32789 {appId, extInfo, trialToken, filter}: device report; 32853 {appId, request}: scan
 * request. Answer {"status":"0","token":"&lt;report or request JSON text&gt;"}.</li>
 * <li>32790 / 32854 {response_body}: "decrypt" the server answer. Answer {"status":"0","token":
 * response_body}; a "devid" in it is cached for 32792.</li>
 * <li>32792 {null}: cached device id. Answer {"status":"0","token":devid}, or status "-1" when none.</li>
 * </ul>
 * Other ids answer null.
 */
public class ApiNative {

    private static final String TAG = "ApiNative";
    private static final String SDK_VERSION = "010806000";
    private static final String PREFS = "xindun_sdk";

    private static String algorithm = "";

    public static void nativeInit() {
        Log.i(TAG, "nativeInit");
    }

    public static String processCmd(int cmdId, Context context, Object[] args) {
        try {
            switch (cmdId) {
                case 0:
                    Log.i(TAG, "init " + context.getPackageName());
                    return "0";
                case 7:
                case 9:
                    algorithm = String.valueOf(args[0]);
                    return "0";
                case 4:
                    return devInfo(context).toString();
                case 32789:
                    JSONObject report = new JSONObject()
                            .put("appId", args[0])
                            .put("extInfo", args[1] == null ? new JSONObject() : new JSONObject((String) args[1]))
                            .put("trialToken", args[2])
                            .put("filter", args[3])
                            .put("algorithm", algorithm)
                            .put("devInfo", devInfo(context));
                    return answer("0", report.toString());
                case 32853:
                    return answer("0", (String) args[1]);
                case 32790:
                case 32854:
                    String plain = (String) args[0];
                    String devid = new JSONObject(plain).optString("devid");
                    if (!devid.isEmpty()) {
                        prefs(context).edit().putString("devid", devid).apply();
                    }
                    return answer("0", plain);
                case 32792:
                    String cached = prefs(context).getString("devid", "");
                    return cached.isEmpty() ? answer("-1", null) : answer("0", cached);
                default:
                    return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "cmd " + cmdId, e);
            return answer("-1", null);
        }
    }

    private static String answer(String status, String token) {
        try {
            return new JSONObject().put("status", status).put("token", token).toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String b64(String s) {
        return Base64.encodeToString(s == null ? new byte[0] : s.getBytes(), Base64.NO_WRAP);
    }

    private static JSONObject devInfo(Context context) throws Exception {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorName = tm == null ? "" : tm.getNetworkOperatorName();
        String operator = tm == null ? "" : tm.getNetworkOperator();
        JSONObject staticInfo = new JSONObject()
                .put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                .put("serial", "").put("imei", "").put("imsi", "").put("mac", "").put("bt_mac", "")
                .put("devname", b64(Build.MANUFACTURER + " " + Build.MODEL))
                .put("model", Build.MODEL)
                .put("upTime", String.valueOf(SystemClock.elapsedRealtime()))
                .put("sdk_version", SDK_VERSION)
                .put("os_name", "Android")
                .put("os_version", Build.VERSION.RELEASE)
                .put("cpu_abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "")
                .put("cpu_maxf", "")
                .put("resolution", dm.widthPixels + "x" + dm.heightPixels)
                .put("sdmem", String.valueOf(Environment.getDataDirectory().getTotalSpace()))
                .put("is_root", new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "1" : "0")
                .put("op", b64(operatorName))
                .put("is_double", "").put("is_ptraced", "").put("is_xposed", "")
                .put("is_emulator", Build.FINGERPRINT.startsWith("generic") ? "1" : "0")
                .put("dev_fp", Build.FINGERPRINT);
        JSONObject cellInfo = new JSONObject()
                .put("op", operator).put("cid", "").put("lac", "").put("network_type", "0");
        JSONObject dynamicInfo = new JSONObject()
                .put("cell_info", cellInfo)
                .put("loc_lng", "").put("loc_lat", "").put("gateway", "")
                .put("area", "").put("country", "").put("city", "")
                .put("wifi_ip", "").put("is_vpn", "").put("is_proxy", "")
                .put("wifi_ap", "").put("wifi_nearby", "[]").put("wifi_strength", "");
        JSONObject appsInfo = new JSONObject()
                .put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        return new JSONObject().put("static_info", staticInfo).put("dynamic_info", dynamicInfo)
                .put("apps_info", appsInfo);
    }
}
