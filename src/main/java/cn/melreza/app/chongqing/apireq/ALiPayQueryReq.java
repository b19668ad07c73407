/*
 * Queries a face verification by certifyId and busType at userCertifyQuery. The reply is parsed
 * with Gson into the same ALiPayInitializeBean type that ALiPayInitializeReq produces. A subclass
 * receives either that bean or an error text, and with no network it receives nothing.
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

public abstract class ALiPayQueryReq {


    /**
     * 阿里云人脸识别-查询
     */
    public void onALiPayQuery(String certifyId, String busType) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        // Only the certifyId and busType are sent; unlike ALiPayQueryNewReq, no personal details
        // go into the body.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("certifyId", certifyId);
        jsonObject.put("busType", busType);
        MyHttpUtil.httpPost("/hsa-pss-pw/web/pw/aliface/userCertifyQuery", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                // Null or empty data fails with a fixed text. A Gson parse error is not caught, so
                // it leaves onSuccess without calling either callback.
                if (!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    ALiPayInitializeBean aliPayInitializeBean = gson.fromJson(data, ALiPayInitializeBean.class);
                    onALiPayQuerySuc(aliPayInitializeBean);
                } else {
                    onALiPayQueryFail("人脸查询失败");
                }
            }

            @Override
            public void onError(Result result, String errorText) {
                onALiPayQueryFail(errorText);

            }
        });

    }

    public abstract void onALiPayQuerySuc(ALiPayInitializeBean aliPayInitializeBean);

    public abstract void onALiPayQueryFail(String errorText);

}
