/*
 * Registers a new account. regist checks connectivity and hashes the password with SHA-256. It
 * adds name, phone, account number and certificate type, then posts without an access token.
 * Response data of exactly "true" counts as success; anything else reports the server's message.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.SecurityUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

public abstract class RegistReq {


    // 注册
    public void regist(String psw, String mobile, String cardNo, String peoNmae, String certType) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // Only the SHA-256 digest is sent; the plain password never enters the request body.
        jsonObject.put("pwd", SecurityUtil.sha256Encode(psw));
        jsonObject.put("name", peoNmae);
        jsonObject.put("phone", mobile);
        jsonObject.put("acct", cardNo);
        jsonObject.put("certType", certType);
        // certType must not be null here, or equals throws before any request is made. For "06",
        // an extra memo field is added.
        if (certType.equals("06")){
            jsonObject.put("memo","171");
        }
        MyHttpUtil.httpPostWidthoutToken("/hsa-pss-pw/web/pw/wxRegist", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                // The data is compared with the literal string. So "false", null or "TRUE" all go
                // to onRegistFail, carrying result's message rather than the data.
                if ("true".equals(data)) {
                    onRegistSuc(true);
                }else {
                    onRegistFail(result.getMessage());
                }
            }

            @Override
            public void onError(Result result, String msg) {
                onRegistFail(msg);
            }
        });
    }

    public abstract void onRegistSuc(boolean success);

    public abstract void onRegistFail(String msg);
}
