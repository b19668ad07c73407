/*
 * Resets a password from a new password, account, identity card number and certificate type, and
 * reports the result through two abstract callbacks. With no network it shows a toast and returns
 * without calling either.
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

/**
 * 忘记密码
 */
public abstract class ForgetPwdReq {

    public void resetPwd(String newPwd, String acct, String idCard, String certType) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("newPwd", newPwd);
        jsonObject.put("acct", acct);
        jsonObject.put("idCard", idCard);
        jsonObject.put("certType", certType);
        // findType is always sent as the fixed value "2"; callers cannot choose it.
        jsonObject.put("findType", "2");
        MyHttpUtil.httpPost("/hsa-pss-pw/web/pw/wxFindBackPwd", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Object data = result.getData();
                // Success requires data equal to the string "true". Null or any other value
                // reports the fixed failure message, while server errors pass their own message
                // through onError.
                if ("true".equals(data)) {
                    onResetSuc(true);
                } else {
                    onResetFail("找回密码失败");
                }
            }

            @Override
            public void onError(Result result, String errorMsg) {
                onResetFail(errorMsg);
            }
        });
    }

    public abstract void onResetSuc(boolean isSuc);

    public abstract void onResetFail(String errorMsg);
}
