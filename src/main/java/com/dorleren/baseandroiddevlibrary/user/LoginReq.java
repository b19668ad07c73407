/*
 * Sends account-and-password login requests without a token and turns the response into LoginBean
 * for a subclass. There are two entry points. login posts the account, the password and the extra
 * fields from OtherParmsUtil to one endpoint. loginAES also sends the image captcha, its uuid, a
 * device id and a fixed app type to another endpoint. Both share the same success path, and only
 * loginAES routes error code 500001 to onDeviceCheck instead of onLoginFail.
 */
package com.dorleren.baseandroiddevlibrary.user;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dorleren.baseandroiddevlibrary.BaseAppliciation;
import com.dorleren.baseandroiddevlibrary.R;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.DeviceIdUtil;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.OtherParmsUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

public abstract class LoginReq {

    /**
     * Arguments are password first, then account; swapping them sends each value under the other
     * key.
     */
    public void login(String pwd, String accout) {
        if (!NetWorkUtil.isNetworkConnected(BaseAppliciation.getAppliciationContext())) {
            // With no connection a short toast is shown, but neither callback runs.
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject param = new JSONObject();
        param.put("acct", accout);
        param.put("pwd", pwd);
        new OtherParmsUtil().setOtherParam(param);
        //不带token的请求
        MyHttpUtil.httpPostWidthoutToken("/hsa-iep-usc-local/iep-usc/api/acct/login", param, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        // Data that parses to null produces no callback; a parse failure, or an
                        // exception from onLoginSuc, is reported as the JSON-error string, and a
                        // null data field as an empty message.
                        LoginBean bean = GsonUtil.GsonToBean(data, LoginBean.class);
                        if (bean != null) {
                            onLoginSuc(bean);
                        }
                    } catch (Exception e) {
                        onLoginFail(BaseAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onLoginFail("");
                }
            }

            @Override
            public void onError(Result result,String msg) {
                onLoginFail(msg);
            }
        });
    }
    public void loginAES(String pwd, String accout, String imgCode, ImgCodBean imgCodBean) {
        if (!NetWorkUtil.isNetworkConnected(BaseAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject param = new JSONObject();
        param.put("acct", accout);
        param.put("pwd", pwd);
        param.put("imgCode", imgCode);
        param.put("macIp", DeviceIdUtil.getDeviceId(BaseAppliciation.getAppliciationContext()));
        param.put("appType", "1");
        // Without a captcha bean the uuid key is left out rather than sent as null.
        if (imgCodBean != null) {
            param.put("uuid", imgCodBean.getImgUid());
        }
        new OtherParmsUtil().setOtherParam(param);
        //不带token的请求
        MyHttpUtil.httpPostWidthoutToken("/hsa-pss-pw/web/pw/aeslogin/appLogin", param, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        LoginBean bean = GsonUtil.GsonToBean(data, LoginBean.class);
                        if (bean != null) {
                            onLoginSuc(bean);
                        }
                    } catch (Exception e) {
                        onLoginFail(BaseAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onLoginFail("");
                }
            }

            @Override
            public void onError(Result result,String msg) {
                // For code 500001 the error data is parsed into the device-check bean and passed
                // to onDeviceCheck; if that data is empty, no callback is called at all.
                if (result.getCode() == 500001) {
                    if (!TextUtils.isEmpty(result.getData())) {
                        // This parse uses a fresh Gson instead of GsonUtil and sits outside any
                        // try block, so malformed data throws from inside onError.
                        ALiPayInitializeBean alibean = new Gson().fromJson(result.getData(),ALiPayInitializeBean.class);
                        onDeviceCheck(alibean);
                    }
                } else {
                    onLoginFail(msg);
                }
            }
        });
    }

    public abstract void onDeviceCheck(ALiPayInitializeBean aLiPayInitializeBean);

    public abstract void onLoginSuc(LoginBean loginBean);

    public abstract void onLoginFail(String msg);
}
