package com.alipay.mobile.android.verify.sdk.interfaces;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for Alipay's face-verification service interface: starts one verification.
 */
public interface IService {

    void startService(JSONObject request, boolean showLoading, ICallback callback);
}
