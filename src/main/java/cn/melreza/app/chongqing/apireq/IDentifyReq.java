/*
 * Sends the stored access token and the logged-in user's name, certificate type and certificate
 * number to an identity endpoint, and reports the outcome. When offline, identify only shows a
 * toast and returns. The response content is never parsed: any non-null data counts as success and
 * calls onIdentifySuc(true). Null data calls onIdentifyFail with an empty message, and a transport
 * error passes the library's info through.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

public abstract class IDentifyReq {
    public void identify() {
        //判断网络
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject param = new JSONObject();
        // The token is read from Hawk under "HNYBACCESSTOKEN". If nothing has been saved under
        // that key, an empty default is sent.
        param.put("accessToken", Hawk.get("HNYBACCESSTOKEN", ""));//accessToken
        try {
            // getUserInfo is called once per field, in this order. If it throws at the first call,
            // none of the later fields, including crtfState, are added to the body.
            param.put("name", UserController.getUserInfo().getName());//姓名
            param.put("certType", UserController.getUserInfo().getCertType());//证件类型
            param.put("certNo", UserController.getUserInfo().getCertNo());//证件号码
            param.put("crtfState", "1");
        } catch (UserException e) {
            e.printStackTrace();
        }

        MyHttpUtil.httpPost("/app/login/forward/userPerson/identify", param, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                if (result.getData() != null) {
                    onIdentifySuc(true);
                } else {
                    onIdentifyFail("");
                }
            }

            @Override
            public void onError(Result result, String info) {
                onIdentifyFail(info);
            }
        });
    }

    /**
     * This class only ever calls this hook with true; failures go through onIdentifyFail instead.
     */
    public abstract void onIdentifySuc(boolean isSuc);

    public abstract void onIdentifyFail(String info);
}
