/*
 * Asks the server for the current authorization state and hands it to subclass callbacks.
 * queryStatus checks connectivity, then posts a body with a fixed appType. It parses the response
 * data into AuthStatusBean and passes only its authState string to onGetActiveStatusSuc. Being
 * offline, a parse problem and a transport error each end in onGetActiveStatusFail.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.AuthStatusBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

public abstract class QueryActiveStatusReq {

    // 查询状态
    public void queryStatus() {
        // Most sibling requests only show a toast when offline. This one also reports failure with
        // an empty message, so a caller waiting for a result still gets one.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            onGetActiveStatusFail("");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appType","app");
        MyHttpUtil.httpPost("/hsa-pss-pw/webchat/pw/localcfc/getCfcState", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                try {
                    // If parsing throws, or returns null so that getAuthState throws, the catch
                    // reports a failure. Its message is the anonymous callback's class name, such
                    // as QueryActiveStatusReq$1, followed by the localized JSON-error text.
                    AuthStatusBean authStatusBean = GsonUtil.GsonToBean(data, AuthStatusBean.class);
                    String authState = authStatusBean.getAuthState();
                    onGetActiveStatusSuc(authState);
                } catch (Exception e) {
                    onGetActiveStatusFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                }
            }

            @Override
            public void onError(Result result, String msg) {
                onGetActiveStatusFail(msg);
            }
        });
    }

    public abstract void onGetActiveStatusSuc(String authStatus);

    public abstract void onGetActiveStatusFail(String msg);
}
