/*
 * Fetches the user's profile using the access token stored in Hawk and reports to a subclass
 * through two abstract callbacks. Response data is parsed into UserInfo; a null data field fails
 * with an empty message, a parse error fails with the JSON-error string, and a server error passes
 * its message through.
 */
package com.dorleren.baseandroiddevlibrary.user;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.BaseAppliciation;
import com.dorleren.baseandroiddevlibrary.R;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.orhanobut.hawk.Hawk;

public abstract class GetUserInfoReq {
    public void getUserInfo() {
        // With no network it returns silently, making no request and calling neither callback.
        if (!NetWorkUtil.isNetworkConnected(BaseAppliciation.getAppliciationContext())) {
            return;
        }
        JSONObject param = new JSONObject();
        param.put("accessToken", Hawk.get("HNYBACCESSTOKEN"));
        MyHttpUtil.httpPost("/hsa-pss-pw/web/pw/acct/queryDesenPsnInfo",param, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    // An exception thrown from the subclass's onGetUserInfoSuc is also caught here
                    // and reported as a JSON error.
                    try {
                        UserInfo bean = GsonUtil.GsonToBean(data, UserInfo.class);
                        // A null parse result ends with no callback at all.
                        if (bean != null) {
                            onGetUserInfoSuc(bean);
                        }
                    } catch (Exception e) {
                        onGetUserInfoFail(BaseAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onGetUserInfoFail("");
                }
            }

            @Override
            public void onError(Result result, String msg) {
                onGetUserInfoFail(msg);
            }
        });
    }

    public abstract void onGetUserInfoSuc(UserInfo userInfo);
    public abstract void onGetUserInfoFail(String msg);
}
