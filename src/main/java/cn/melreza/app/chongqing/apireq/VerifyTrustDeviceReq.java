/*
 * Checks whether the current device may be used for an account. verify sends the account, the
 * password as given, a fixed appType, the DeviceIdUtil device ID and OtherParmsUtil's parameters
 * to Api.VERIFY_TRUST_DEVICE. Non-null response data means the device passed. An error with code
 * 500001 means face verification is needed, and its data is parsed into ALiPayInitializeBean for
 * onNeedFace. Any other error goes to onVerifyFail.
 */
package cn.melreza.app.chongqing.apireq;

import android.text.TextUtils;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dorleren.baseandroiddevlibrary.BaseAppliciation;
import com.dorleren.baseandroiddevlibrary.http.Api;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.user.ALiPayInitializeBean;
import com.dorleren.baseandroiddevlibrary.utils.DeviceIdUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.OtherParmsUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

public abstract class VerifyTrustDeviceReq {


    // 验证设备是否安全
    public void verify(final String pwd, String acct) {
        // When offline only a toast is shown and none of the three callbacks runs.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("acct", acct);
        // The password is put in as received. Unlike RegistReq, nothing is hashed here, so the
        // caller decides what form it takes.
        jsonObject.put("pwd", pwd);
        jsonObject.put("appType", "1");
        jsonObject.put("macIp", DeviceIdUtil.getDeviceId(BaseAppliciation.getAppliciationContext()));
        OtherParmsUtil otherParmsUtil = new OtherParmsUtil();
        otherParmsUtil.setOtherParam(jsonObject);
        MyHttpUtil.httpPost(Api.VERIFY_TRUST_DEVICE, jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                // Success depends only on data being present. A null data value fails with the
                // server message.
                if (result.getData() != null){
                    onVerifySuc();
                } else {
                    onVerifyFail(result.getMessage());
                }
            }

            @Override
            public void onError(Result result, String msg) {
                // Code 500001 arrives through onError, so it is tested before the general failure
                // branch. If its data is empty, no callback runs at all.
                if (result.getCode() == 500001){
                    if (!TextUtils.isEmpty(result.getData())) {
                        ALiPayInitializeBean aLiPayInitializeBean = new Gson().fromJson(result.getData(), ALiPayInitializeBean.class);
                        onNeedFace(aLiPayInitializeBean);
                    }
                } else {
                    onVerifyFail(result.getMessage());
                }
            }
        });
    }

    public abstract void onVerifySuc();

    public abstract void onVerifyFail(String msg);

    /**
     * 该设备信任需要验证人脸
     * @param aLiPayInitializeBean
     */
    public abstract void onNeedFace(ALiPayInitializeBean aLiPayInitializeBean);
}
