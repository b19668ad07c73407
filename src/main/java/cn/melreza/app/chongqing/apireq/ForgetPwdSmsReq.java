/*
 * Asks the server to send a verification SMS to a mobile number for password recovery, and reports
 * through two abstract callbacks. When offline it only shows a toast.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 获取动态密码 找回密码获取动态密码
 */
public abstract class ForgetPwdSmsReq {

    public void getCode(String mobile) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        // The mobile number is the only field and is sent as given, with no format check here.
        jsonObject.put("mobile", mobile);
        MyHttpUtil.httpPost("/app/login/forward/sms/sendChangePwdSms", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Object data = result.getData();
                // Anything non-null means the SMS request succeeded, without looking at its
                // content. Null gives onSendCpFail an empty message.
                if (data != null) {
                    onSendCpSuc(true);
                } else {
                    onSendCpFail("");
                }
            }

            @Override
            public void onError(Result result, String errorMsg) {
                onSendCpFail(errorMsg);
            }
        });
    }

    public abstract void onSendCpSuc(boolean isSuc);

    public abstract void onSendCpFail(String errorMsg);
}
