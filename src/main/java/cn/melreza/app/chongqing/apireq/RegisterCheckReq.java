/*
 * Asks whether a phone number and ID number are already registered. registerCheck posts both
 * without a token. On result code 0 it reports whether data equals "true"; otherwise it passes the
 * server message to onRegistFail.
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

public abstract class RegisterCheckReq {


    // 注册检测
    public void registerCheck(String mobile, String idNo) {
        // When offline only a toast is shown and neither callback runs.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phone",mobile);
        jsonObject.put("idCard",idNo);
        MyHttpUtil.httpPostWidthoutToken("/hsa-pss-pw/web/pw/acct/checkUserRegisted", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                // Code 0 marks a completed check. Then data "true" gives registed true, and any
                // other value, including null, gives false rather than a failure.
                if (result.getCode() == 0) {
                    String data = result.getData();
                    onRegistSuc("true".equals(data));
                } else {
                    onRegistFail(result.getMessage());
                }
            }

            @Override
            public void onError(Result result, String msg) {
                onRegistFail(msg);
            }
        });
    }

    public abstract void onRegistSuc(boolean registed);

    public abstract void onRegistFail(String msg);
}
