/*
 * Marks the current device as trusted. trust sends the device ID from DeviceIdUtil under the macIp
 * key to Api.TRUST_DEVICE, using the token-bearing post. It reports onTrustSuc for result code 0
 * and onTrustFail with the server message otherwise.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.BaseAppliciation;
import com.dorleren.baseandroiddevlibrary.http.Api;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.DeviceIdUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

public abstract class TrustDeviceReq {

    // 将当前设备设为信任设备
    public void trust() {
        // When offline only a toast is shown and neither callback runs.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // The value comes from DeviceIdUtil, not from a MAC or IP address. VerifyTrustDeviceReq
        // sends the same value under the same key.
        jsonObject.put("macIp", DeviceIdUtil.getDeviceId(BaseAppliciation.getAppliciationContext()));
        MyHttpUtil.httpPost(Api.TRUST_DEVICE, jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                // Only the result code decides the outcome; the response data is not read.
                if (result.getCode() == 0) {
                    onTrustSuc();
                }else {
                    onTrustFail(result.getMessage());
                }
            }

            @Override
            public void onError(Result result, String msg) {
                onTrustFail(msg);
            }
        });
    }

    public abstract void onTrustSuc();
    public abstract void onTrustFail(String msg);
}
