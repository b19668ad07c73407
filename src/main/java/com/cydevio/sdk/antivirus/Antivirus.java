/*
 * The scanner contract: scan reports through AntiScanCallback, and the getters read back, for a
 * context, the collected app list, the virus database version and the cached virus list.
 */
package com.cydevio.sdk.antivirus;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 病毒扫描
 */
public interface Antivirus {

    void scan(Context context, String appId, String serverUrl, AntiScanCallback callback);

    void cancel();

    /**
     * 最近一次采集的应用列表，每项含 pkg、certMd5、fileMd5，扫描后还有 isVirus、des
     */
    List<Map<String, String>> getAppList(Context context);

    String getDbVersion(Context context);

    /**
     * 缓存的病毒列表（JSON 数组文本），没有缓存时为 ""
     */
    String getVirusList(Context context);
}
