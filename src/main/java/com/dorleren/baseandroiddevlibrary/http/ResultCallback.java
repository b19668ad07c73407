package com.dorleren.baseandroiddevlibrary.http;

/**
 * 请求结果回调，均在主线程执行。
 */
public interface ResultCallback {

    /**
     * code 为 0
     */
    void onSuccess(Result result);

    /**
     * 其他 code 或网络、解析失败；errorMsg 是给用户看的提示
     */
    void onError(Result result, String errorMsg);
}
