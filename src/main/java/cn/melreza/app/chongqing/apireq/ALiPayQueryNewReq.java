/*
 * Queries the outcome of a face verification at faceVerificationQuery, sending the certifyId with
 * the person's name, certificate number and type, and the busType. The reply's data string goes
 * unparsed to onALiPayQuerySuc. Empty data, an error reply or a caught exception all end in
 * onALiPayQueryFail.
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

public abstract class ALiPayQueryNewReq {


    /**
     * 阿里云人脸识别-查询
     */
    public void onALiPayQuery(String certifyId, String certName, String certNo, String certType, String busType) {
        // When offline, only a toast appears and neither callback is called.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("certifyId", certifyId);
        jsonObject.put("certName", certName);
        jsonObject.put("certNo", certNo);
        jsonObject.put("certType", certType);
        jsonObject.put("busType", busType);

        MyHttpUtil.httpPost("/hsa-pss-pw/web/pw/aliface/faceVerificationQuery", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                // The try also wraps the call to onALiPayQuerySuc, so an exception thrown by the
                // subclass's own success handler is caught. It is then reported through
                // onALiPayQueryFail with the same fixed text used for empty data.
                try {
                    if (!TextUtils.isEmpty(data)) {
                        onALiPayQuerySuc(data);
                    } else {
                        onALiPayQueryFail("人脸查询失败");
                    }
                } catch (Exception e) {
                    onALiPayQueryFail("人脸查询失败");
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Result result, String errorText) {
                onALiPayQueryFail(errorText);

            }
        });

    }

    public abstract void onALiPayQuerySuc(String data);

    public abstract void onALiPayQueryFail(String errorText);

}
