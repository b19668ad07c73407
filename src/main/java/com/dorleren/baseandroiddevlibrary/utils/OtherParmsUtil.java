/*
 * Adds the common request fields to a caller's JSON object in place, replacing any values already
 * under those keys.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.BaseAppliciation;

/**
 * 请求体公共参数
 */
public class OtherParmsUtil {

    /**
     * 加入 deviceId、appVersion、systemType、timestamp（毫秒字符串）
     */
    public void setOtherParam(JSONObject param) {
        Context context = BaseAppliciation.getAppliciationContext();
        param.put("deviceId", DeviceIdUtil.getDeviceId(context));
        param.put("appVersion", PackageUtil.getAppVersionName(context));
        param.put("systemType", "ANDROID");
        // Sent as the decimal text of the millisecond clock, not as a JSON number.
        param.put("timestamp", String.valueOf(System.currentTimeMillis()));
    }
}
