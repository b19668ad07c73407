/*
 * Fetches the result of a face verification at appFaceVerificationQuery, sending the certifyId,
 * name, certificate number and type, busType and acct. The reply data is turned into a LoginBean.
 * Parsing goes through GsonUtil.GsonToBean inside a try, so an exception there ends in
 * onALiPayQueryFail with a string resource text rather than escaping onSuccess. Subclasses supply
 * both callbacks.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.BaseAppliciation;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.user.LoginBean;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

public abstract class ALiPayQueryResultReq {


    /**
     * 阿里云人脸识别-查询-结果
     */
    public void onALiPayQuery(String certifyId, String certName,
                              String certNo, String certType,
                              String busType, String acct) {
        // When offline, a toast is shown and no callback runs.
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
        jsonObject.put("acct", acct);
        MyHttpUtil.httpPost("/hsa-pss-pw/web/pw/aliface/appFaceVerificationQuery", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                // Only null is rejected here, so an empty string still reaches GsonToBean.
                if (data != null) {
                    try {
                        LoginBean loginBean = GsonUtil.GsonToBean(data, LoginBean.class);
                        // If parsing yields null, it fails with an empty text, as null data does.
                        if (loginBean != null) {
                            onALiPayQuerySuc(loginBean);
                        } else {
                            onALiPayQueryFail("");
                        }
                    } catch (Exception e) {
                        // The failure text is read from string_json_exception through
                        // BaseAppliciation's context, not through the MyAppliciation context used
                        // for the network check.
                        onALiPayQueryFail(BaseAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }

                } else {
                    // Null data fails with an empty text, the same as a null parse result, so the
                    // subclass cannot tell these two cases apart by the text.
                    onALiPayQueryFail("");
                }
            }

            @Override
            public void onError(Result result, String errorText) {
                onALiPayQueryFail(errorText);

            }
        });

    }

    public abstract void onALiPayQuerySuc(LoginBean loginBean);

    public abstract void onALiPayQueryFail(String errorText);

}
