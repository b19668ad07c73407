/*
 * Keeps the app list from the latest collection in memory, guarded by the instance lock, and a
 * Base64-encoded JSON copy plus the database version in SharedPreferences. A scan runs
 * collectAppList, then markVirus with the server's reply, then updateVirus to save. getAppList
 * returns the in-memory list, or reloads the saved one when memory is empty. updateDatabase
 * discards both copies. markVirus and updateVirus only work on what collection or a reload has
 * already put in memory.
 */
package com.cydevio.sdk.antivirus;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.cydevio.sdk.antivirus.impl.AntivirusImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 本地病毒库：云端病毒库版本、最近一次采集的应用列表及其病毒标记
 */
public class VirusDbStore {

    private static final String PREFS = "cydevio_virus_db";
    private static final String KEY_DB_VERSION = "dbVersion";
    /**
     * Holds the Base64 of a JSON array with one object per app.
     */
    private static final String KEY_APPS = "apps";

    private static final String KEY_PKG = "pkg";
    private static final String KEY_CERT_MD5 = "certMd5";
    private static final String KEY_FILE_MD5 = "fileMd5";
    private static final String KEY_IS_VIRUS = "isVirus";
    private static final String KEY_DES = "des";

    /**
     * Getters return a new list holding the same map objects, so a later markVirus also changes
     * maps a caller already holds.
     */
    private final List<Map<String, String>> apps = new ArrayList<>();

    /**
     * 云端病毒库版本变了：之前的扫描结果作废
     */
    public synchronized void updateDatabase(Context context) {
        apps.clear();
        // The stored database version is left alone; only scan results are dropped.
        prefs(context).edit().remove(KEY_APPS).apply();
    }

    /**
     * 采集手机上安装的所有应用（包名、签名 MD5、安装包 MD5），通过 callback 报告进度；取消时提前结束
     */
    public synchronized List<Map<String, String>> collectAppList(Context context, AntiScanCallback callback) {
        PackageManager pm = context.getPackageManager();
        // GET_SIGNATURES is what fills info.signatures below.
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        // Cleared before collecting, so a cancelled run leaves only the packages done so far.
        apps.clear();
        // AntivirusImpl.cancelled is checked before each package, so cancelling takes effect
        // between packages.
        for (int i = 0; i < packages.size() && !AntivirusImpl.cancelled; i++) {
            PackageInfo info = packages.get(i);
            Map<String, String> app = new HashMap<>();
            app.put(KEY_PKG, info.packageName);
            Signature[] signatures = info.signatures;
            // Only the first signature is hashed; a package with none gets "".
            app.put(KEY_CERT_MD5, signatures == null || signatures.length == 0
                    ? "" : CryptoHelper.digest(signatures[0].toByteArray(), "MD5"));
            // The APK at sourceDir is hashed, and an unreadable file gives "" through fileMd5.
            app.put(KEY_FILE_MD5, info.applicationInfo == null ? "" : fileMd5(info.applicationInfo.sourceDir));
            apps.add(app);
            if (callback != null) {
                // Integer progress: with 40 packages, the 10th reports 10 * 100 / 40 = 25 and the
                // last reports 100. With no packages the loop never runs, so there is no division
                // by zero.
                callback.scanProgress((i + 1) * 100 / packages.size());
            }
        }
        return new ArrayList<>(apps);
    }

    /**
     * 按服务器返回的 virusList 给采集到的应用打上病毒标记
     * @param result {"virusList":[{"pkg":..., "des":...}, ...], ...}
     */
    public synchronized void markVirus(Context context, String result) {
        // Package to description. When a package is listed twice, the later description wins.
        Map<String, String> virusDes = new HashMap<>();
        try {
            // A result that is not a JSON object is caught, virusDes stays empty, and every app
            // below is marked "false".
            JSONArray list = new JSONObject(result).optJSONArray("virusList");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject virus = list.optJSONObject(i);
                if (virus != null) {
                    virusDes.put(virus.optString(KEY_PKG), virus.optString(KEY_DES));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (Map<String, String> app : apps) {
            boolean isVirus = virusDes.containsKey(app.get(KEY_PKG));
            // Stored as the text "true" or "false"; apps not listed get an empty description.
            app.put(KEY_IS_VIRUS, String.valueOf(isVirus));
            app.put(KEY_DES, isVirus ? virusDes.get(app.get(KEY_PKG)) : "");
        }
    }

    /**
     * 保存打好标记的应用列表
     */
    public synchronized void updateVirus(Context context) {
        JSONArray array = new JSONArray();
        for (Map<String, String> app : apps) {
            // Each map becomes a flat JSON object of strings, the same shape getAppList reads
            // back.
            array.put(new JSONObject(app));
        }
        prefs(context).edit().putString(KEY_APPS, CryptoHelper.encode(array.toString())).apply();
    }

    /**
     * 最近一次扫描的应用列表；本进程还没扫描时读保存的列表
     */
    public synchronized List<Map<String, String>> getAppList(Context context) {
        // Any empty list, whether never filled, cleared by updateDatabase or collected from zero
        // packages, triggers a reload; after updateDatabase the saved key is gone too, so the list
        // stays empty.
        if (apps.isEmpty()) {
            String saved = prefs(context).getString(KEY_APPS, "");
            if (!TextUtils.isEmpty(saved)) {
                try {
                    // A bad saved value is decoded as "" and fails to parse. Entries added before
                    // a failure stay in the list.
                    JSONArray array = new JSONArray(CryptoHelper.decode(saved));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        Map<String, String> app = new HashMap<>();
                        Iterator<String> keys = obj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            app.put(key, obj.optString(key));
                        }
                        apps.add(app);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return new ArrayList<>(apps);
    }

    /**
     * Not synchronized: the version is read and written straight through SharedPreferences,
     * without touching the apps list.
     */
    public String getDbVersion(Context context) {
        return prefs(context).getString(KEY_DB_VERSION, "");
    }

    public void saveDbVersion(Context context, String version) {
        prefs(context).edit().putString(KEY_DB_VERSION, version).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String fileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop; each chunk of up to 8192 bytes
            // is added to the digest.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return CryptoHelper.toHex(md.digest());
        } catch (Exception e) {
            // Any failure, such as a missing or unreadable file, gives ""; try-with-resources
            // still closes the stream.
            return "";
        }
    }
}
