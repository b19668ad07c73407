/*
 * Starts a face verification through the userCertifyInitialize endpoint and parses the returned
 * data with Gson into an ALiPayInitializeBean before handing it to the subclass. Control goes from
 * onALiPayInitialize through the network check, the request body and the post to the two abstract
 * callbacks. When offline, it reaches neither callback.
 */
package cn.melreza.app.chongqing.apireq;

import android.text.TextUtils;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.user.ALiPayInitializeBean;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

public abstract class ALiPayInitializeReq {


    /**
     * 阿里云人脸识别-初始化
     */
    public void onALiPayInitialize(String certName, String certNo, String phoneNo, String busType,String certType) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        // For busType "3" the body carries busType alone, and every other value adds the name,
        // certificate number, phone and certType. busType must not be null, because equals is
        // called on it.
        if (!busType.equals("3")) {
            jsonObject.put("certName", certName);
            jsonObject.put("certNo", certNo);
            jsonObject.put("phoneNo", phoneNo);
            jsonObject.put("certType", certType);
        }
        jsonObject.put("busType", busType);

        MyHttpUtil.httpPost("/hsa-pss-pw/web/pw/aliface/userCertifyInitialize", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                // Only non-empty data is parsed. A parse error from fromJson is not caught here,
                // so it propagates out of onSuccess instead of reaching onALiPayInitializeFail.
                if (!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    ALiPayInitializeBean aliPayInitializeBean = gson.fromJson(data, ALiPayInitializeBean.class);
                    onALiPayInitializeSuc(aliPayInitializeBean);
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

    public abstract void onALiPayInitializeSuc(ALiPayInitializeBean aliPayInitializeBean);

    public abstract void onALiPayInitializeFail(String errorText);

}
