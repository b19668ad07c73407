/*
 * Cancels the user's account by posting the password, the access token from Hawk and whatever
 * OtherParmsUtil adds to userCancel. A non-null data field calls onDeleteSuc with no arguments.
 * Null data or an error reply calls onDeleteFail with a text, and with no network neither callback
 * is called.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.OtherParmsUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

public abstract class DeleteAccountReq {


    /**
     * 注销账户
     *
     * @param pwd
     */
    public void delete(String pwd) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        // The pwd value is put into the body as passed, with no encoding in this method.
        jsonObject.put("pwd", pwd);
        jsonObject.put("accessToken", Hawk.get("HNYBACCESSTOKEN"));
        // setOtherParam receives the same body object before httpPost, so anything it writes into
        // that object is sent with the request. Calling it after the post would leave those fields
        // out.
        OtherParmsUtil otherParmsUtil = new OtherParmsUtil();
        otherParmsUtil.setOtherParam(jsonObject);

        MyHttpUtil.httpPost("/hsa-pss-pw/web/pw/acct/userCancel", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Object data = result.getData();
                if (data != null) {
                    onDeleteSuc();
                } else {
                    onDeleteFail("");
                }
            }

            @Override
            public void onError(Result result, String errorText) {
                onDeleteFail(errorText);

            }
        });

    }

    public abstract void onDeleteSuc();

    public abstract void onDeleteFail(String errorText);

}
