/*
 * Posts an empty body to the logout endpoint and reports to a subclass: non-null response data
 * counts as success, a null data field as failure with an empty message, and a server error passes
 * its message through.
 */
package com.dorleren.baseandroiddevlibrary.user;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;

public abstract class LogoutReq {
    /**
     * No connectivity check is made here, unlike the login and user-info requests.
     */
    public void logout(){
        JSONObject param = new JSONObject();
        MyHttpUtil.httpPost("/hsa-pss-pw/web/pw/acct/logout", param, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                if (result.getData() != null) {
                    onLogoutSuc(true);
                } else {
                    onLogoutFail("");
                }
            }

            @Override
            public void onError(Result result,String msg) {
                onLogoutFail(msg);
            }
        });
    }
    public abstract void onLogoutSuc(boolean isLogoutSuc);

    public abstract void onLogoutFail(String msg);
}
