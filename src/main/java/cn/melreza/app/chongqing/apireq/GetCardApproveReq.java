/*
 * Submits identity-approval requests to Api.CARD_APPROVE carrying certificate type, nation, id
 * number, name, a Base64 file and a business type. getCardApprove passes the raw response text to
 * onGetCardApproveSuc. getCardApproveByDevice also sends an account id and parses the response
 * into a LoginBean for onGetCardApproveByDeviceSuc. Both methods report every failure through the
 * single onGetCardApproveFail, so a subclass cannot tell from the callback which request failed.
 * Each call checks the network first and, when offline, shows a toast and calls nothing.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.BaseAppliciation;
import com.dorleren.baseandroiddevlibrary.http.Api;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.user.LoginBean;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 获取身份认证信息
 */
public abstract class GetCardApproveReq {

    public void getCardApprove(String certType, String nation, String idNumber, String name, String fileBase64, String busType) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        // model, appName and authMode are fixed values sent on every request; only the fields
        // after them come from the caller.
        jsonObject.put("model", "chat");
        jsonObject.put("appName", "Alipay");
        jsonObject.put("authMode", "0xC2");
        jsonObject.put("certType", certType);
        jsonObject.put("nation", nation);
        jsonObject.put("idNumber", idNumber);
        jsonObject.put("name", name);
        jsonObject.put("fileBase64", fileBase64);
        jsonObject.put("busType", busType);

        MyHttpUtil.httpPost(Api.CARD_APPROVE, jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Object data = result.getData();
                if (data != null) {
                    // data.toString() is passed through without parsing, so the subclass receives
                    // whatever text form the response data has.
                    onGetCardApproveSuc(data.toString());
                } else {
                    onGetCardApproveFail("");
                }
            }

            @Override
            public void onError(Result result, String errorMsg) {
                onGetCardApproveFail(errorMsg);
            }
        });
    }

    public abstract void onGetCardApproveSuc(String description);

    public abstract void onGetCardApproveFail(String errorMsg);


    /**
     * Builds the same body as getCardApprove plus acct set to socId, so the shared fields must be
     * kept in step by hand if either method changes.
     */
    public void getCardApproveByDevice(String certType, String nation, String idNumber, String name, String fileBase64, String busType, String socId) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("model", "chat");
        jsonObject.put("appName", "Alipay");
        jsonObject.put("authMode", "0xC2");
        jsonObject.put("certType", certType);
        jsonObject.put("nation", nation);
        jsonObject.put("idNumber", idNumber);
        jsonObject.put("name", name);
        jsonObject.put("fileBase64", fileBase64);
        jsonObject.put("busType", busType);
        jsonObject.put("acct", socId);
        MyHttpUtil.httpPost(Api.CARD_APPROVE, jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Object data = result.getData();
                if (data != null) {
                    try {
                        LoginBean loginBean = GsonUtil.GsonToBean(data.toString(), LoginBean.class);
                        // A null LoginBean from parsing ends the call without any callback.
                        if (loginBean != null) {
                            onGetCardApproveByDeviceSuc(loginBean);
                        }
                    } catch (Exception e) {
                        // Parse errors here report the localized JSON-error text alone, without
                        // the class-name prefix the other requests add. They go to the shared
                        // failure callback.
                        onGetCardApproveFail(BaseAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onGetCardApproveFail("");
                }
            }

            @Override
            public void onError(Result result, String errorMsg) {
                onGetCardApproveFail(errorMsg);
            }
        });
    }

    public abstract void onGetCardApproveByDeviceSuc(LoginBean loginBean);
}
