/*
 * Sends the certify step of a face verification. onALiPayCertify posts the certifyId and busType
 * to the certify endpoint and routes the reply into one of two abstract callbacks that a subclass
 * supplies. The success path passes the raw data string on unchecked, so it may be null or empty.
 * An error reply forwards the error text.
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

public abstract class ALiPayCertifyReq {


    /**
     * 阿里云人脸识别-认证
     *
     * @param certifyId
     * @param busType
     */
    public void onALiPayCertify(String certifyId, String busType) {
        // With no network the method only shows a toast and returns, so neither callback fires and
        // a caller waiting on one gets no answer.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("certifyId", certifyId);
        jsonObject.put("busType", busType);
        MyHttpUtil.httpPost("/hsa-pss-pw/web/pw/aliface/userCertifyCertify", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                onALiPayCertifySuc(data);
            }

            @Override
            public void onError(Result result, String errorText) {
                onALiPayCertifyFail(errorText);

            }
        });

    }

    public abstract void onALiPayCertifySuc(String data);

    public abstract void onALiPayCertifyFail(String errorText);

}
