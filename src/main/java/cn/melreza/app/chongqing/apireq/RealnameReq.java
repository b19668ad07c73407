/*
 * Submits a name and ID-card number for real-name identification. realName checks connectivity and
 * builds a body with fixed certificate-type and state fields, the given name and number, and the
 * access token stored in Hawk. OtherParmsUtil gets the same object before the post. Subclasses
 * learn the outcome through onRealNameSuc or onRealNameFail.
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

public abstract class RealnameReq {


    // 身份证完成登记
    public void realName(String userName, String idCardNo) {
        // When offline only a toast is shown and neither callback runs.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("certType","1");
        jsonObject.put("crtfState","2");
        jsonObject.put("certNo",idCardNo);
        jsonObject.put("name",userName);
        jsonObject.put("accessToken", Hawk.get("HNYBACCESSTOKEN"));
        OtherParmsUtil otherParmsUtil = new OtherParmsUtil();
        // It is called after every field is put and before the post, so the object it receives
        // already holds the full body.
        otherParmsUtil.setOtherParam(jsonObject);
        MyHttpUtil.httpPost("/app/login/forward/userPerson/identify", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                // Success depends only on response data being present; its content is never read.
                // So onRealNameSuc always receives true, and null data gives onRealNameFail with
                // an empty message.
                if (result.getData() != null){
                    onRealNameSuc(true);
                }else {
                    onRealNameFail("");
                }
            }

            @Override
            public void onError(Result result, String msg) {
                onRealNameFail(msg);
            }
        });
    }

    public abstract void onRealNameSuc(boolean success);

    public abstract void onRealNameFail(String msg);
}
