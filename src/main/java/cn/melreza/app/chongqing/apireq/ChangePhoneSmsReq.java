/*
 * Requests the SMS code needed to change the phone number by posting the mobile number to
 * sendChangeMobileSms. The code itself is not returned here. A non-null data field counts as sent
 * and onSendCpSuc gets true, while null data or an error reply goes to onSendCpFail.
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

public abstract class ChangePhoneSmsReq {


    /**
     * 发送修改手机号短信验证码
     *
     * @param mobile
     */
    public void getCode(String mobile) {
        // When offline, only a toast appears and neither callback is invoked.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile", mobile);

        MyHttpUtil.httpPost("/app/login/forward/sms/sendChangeMobileSms", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Object data = result.getData();
                if (data != null) {
                    onSendCpSuc(true);
                } else {
                    // Null data is reported as failure with an empty text, while onError passes on
                    // the error text it receives.
                    onSendCpFail("");
                }
            }

            @Override
            public void onError(Result result, String errorText) {
                onSendCpFail(errorText);

            }
        });

    }

    public abstract void onSendCpSuc(boolean isSuc);

    public abstract void onSendCpFail(String errorText);

}
