package com.alipay.mobile.android.verify.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.alipay.mobile.android.verify.sdk.interfaces.IService;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's face-verification service factory (the liveness service can't be had
 * here). The built service answers each request on the main thread with "resultStatus": "9000"
 * (the person passed the liveness check), or with the code a test has set through
 * {@link #setResultStatus(String)}.
 */
public class ServiceFactory {

    private static final String TAG = "ServiceFactory";

    private static volatile String resultStatus = "9000";

    public static ServiceFactory create(Context context) {
        return new ServiceFactory();
    }

    /**
     * Only tests call this: the liveness outcome the next requests report.
     */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public IService build() {
        return new IService() {
            @Override
            public void startService(JSONObject request, boolean showLoading, ICallback callback) {
                final String status = resultStatus;
                Log.i(TAG, "verify bizCode=" + request.getString("bizCode") + " certifyId="
                        + request.getString("certifyId") + " -> " + status);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> result = new HashMap<>();
                        result.put("resultStatus", status);
                        callback.onResponse(result);
                    }
                });
            }
        };
    }
}
