/*
 * Renews login credentials with the access and refresh tokens saved in Hawk. refreshToken checks
 * connectivity and sends both tokens, plus OtherParmsUtil's parameters, to the login endpoint. The
 * returned data is parsed into a LoginBean for onRefreshSuc. Null data, a parse exception or a
 * transport error goes to onRefreshFail.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.user.LoginBean;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.OtherParmsUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

public abstract class RefreshTokenReq {

    // 用本地保存的 accessToken 和 refreshToken 刷新登录信息
    public void refreshToken(String pwd, String accout) {
        // When offline only a toast is shown and neither callback runs.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // The second argument is Hawk's default, so a token that was never stored is sent as an
        // empty string instead of null.
        jsonObject.put("accessToken", Hawk.get("HNYBACCESSTOKEN",""));
        jsonObject.put("refreshToken", Hawk.get("HNYBREFRESHTOKEN",""));
        OtherParmsUtil otherParmsUtil = new OtherParmsUtil();
        otherParmsUtil.setOtherParam(jsonObject);
        MyHttpUtil.httpPost("/hsa-iep-usc-local/iep-usc/api/acct/login", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        LoginBean loginBean    = GsonUtil.GsonToBean(data, LoginBean.class);
                        // If parsing returns null without throwing, neither callback is invoked.
                        if (loginBean != null) {
                            onRefreshSuc(loginBean);
                        }
                    }catch (Exception e){
                        // The failure message is the anonymous callback's class name followed by
                        // the localized JSON-error text.
                        onRefreshFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onRefreshFail("");
                }
            }

            @Override
            public void onError(Result result, String msg) {
                onRefreshFail(msg);
            }
        });
    }

    public abstract void onRefreshSuc(LoginBean loginBean);

    public abstract void onRefreshFail(String msg);
}
