package com.cydevio.sdk.antivirus;

/**
 * 病毒扫描回调，在扫描线程上调用
 */
public interface AntiScanCallback {

    /**
     * Like the other methods here it runs on the scan thread, so post UI work to the main thread.
     */
    void scanBegin();

    /**
     * @param progress 采集应用列表的进度，0-100
     */
    void scanProgress(int progress);

    /**
     * 扫描结束
     * @param code "0" 成功，"-1" 失败，"-2" 取消，其它为服务器状态码（"-5004" 无网络时 result 为上次缓存的结果）
     * @param result 病毒结果 JSON：{"virusList":[{"pkg","name","des",...}],...}
     */
    void scanEnd(String code, String result);

    void onScanError(int error);
}
