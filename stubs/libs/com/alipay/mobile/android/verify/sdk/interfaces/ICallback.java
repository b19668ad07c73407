package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

/**
 * Stand-in for Alipay's face-verification callback: the answer holds "resultStatus".
 */
public interface ICallback {

    void onResponse(Map<String, String> result);
}
