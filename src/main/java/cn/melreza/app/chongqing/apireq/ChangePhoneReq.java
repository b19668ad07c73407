/*
 * Changes the account's phone number. changePhone posts the account value and an SMS verification
 * code to updateTel and reports the outcome through two abstract callbacks. Success is judged only
 * by the reply's data being non-null; its content is ignored, and onChangePhoneSuc is always
 * called with true.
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

public abstract class ChangePhoneReq {


    /**
     * 修改手机号
     *
     * @param accout
     * @param verifyCode
     */
    public void changePhone(String accout, String verifyCode) {
        // With no network the method shows a toast, returns, and calls no callback.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        // The parameter accout is sent under the key "acct".
        jsonObject.put("acct", accout);
        jsonObject.put("verifyCode", verifyCode);

        MyHttpUtil.httpPost("/app/login/forward/userAccount/updateTel", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Object data = result.getData();
                if (data != null) {
                    onChangePhoneSuc(true);
                } else {
                    // Null data fails with an empty text, so a caller that shows the text has
                    // nothing to display.
                    onChangePhoneFail("");
                }
            }

            @Override
            public void onError(Result result, String errorText) {
                onChangePhoneFail(errorText);

            }
        });

    }

    public abstract void onChangePhoneSuc(boolean isSuc);

    public abstract void onChangePhoneFail(String errorText);

}
