/*
 * Starts a face verification through the verificationInitialize endpoint. onALiPayInitialize
 * builds a request body from the person's details, then hands the reply to onALiPayInitializeSuc
 * as a raw string or to onALiPayInitializeFail with a text. Subclasses supply both callbacks, and
 * no state is kept between calls.
 */
package cn.melreza.app.chongqing.apireq;

import android.text.TextUtils;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

public abstract class ALiPayInitializeNewReq {


    /**
     * 阿里云人脸识别-初始化
     */
    public void onALiPayInitialize(String certName, String certNo, String phoneNo, String busType,String certType) {
        // When offline, a toast is shown and no callback runs.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        // For busType "3" only certType and busType are sent, without the name, number and phone.
        // A null busType throws here, since equals is called on it.
        if (!busType.equals("3")) {
            jsonObject.put("certName", certName);
            jsonObject.put("certNo", certNo);
            jsonObject.put("phoneNo", phoneNo);
        }
        jsonObject.put("certType", certType);
        jsonObject.put("busType", busType);

        MyHttpUtil.httpPost("/hsa-pss-pw/web/pw/aliface/verificationInitialize", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                // A null or empty data string is treated as failure with a fixed text and is never
                // passed to the success callback.
                if (!TextUtils.isEmpty(data)) {
                    onALiPayInitializeSuc(data);
                } else {
                    onALiPayInitializeFail("人脸初始化失败");
                }
            }

            @Override
            public void onError(Result result, String errorText) {
                onALiPayInitializeFail(errorText);

            }
        });

    }

    public abstract void onALiPayInitializeSuc(String data);

    public abstract void onALiPayInitializeFail(String errorText);

}
