/*
 * Changes the account password by posting the old and new passwords to changePwd. Each password is
 * first passed through SecurityUtil.sha256Encode, so only its output goes into the body. Any
 * non-null data counts as success and calls onChangePwdSuc(true); null data or an error reply goes
 * to onChangePwdFail.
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

public abstract class ChangePwdReq {


    /**
     * 修改密码
     *
     * @param oldPwd
     * @param newPwd
     */
    public void changePwd(String oldPwd, String newPwd) {
        // With no network nothing is sent and no callback fires, so the toast is the only
        // feedback.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        // Both values are encoded the same way. An empty password is still encoded and sent, since
        // no length check is made in this method.
        jsonObject.put("oldPwd", SecurityUtil.sha256Encode(oldPwd));
        jsonObject.put("newPwd", SecurityUtil.sha256Encode(newPwd));

        MyHttpUtil.httpPost("/hsa-pss-pw/web/pw/acct/changePwd", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Object data = result.getData();
                if (data != null) {
                    onChangePwdSuc(true);
                } else {
                    onChangePwdFail("");
                }
            }

            @Override
            public void onError(Result result, String errorText) {
                onChangePwdFail(errorText);

            }
        });

    }

    public abstract void onChangePwdSuc(boolean isSuc);

    public abstract void onChangePwdFail(String errorText);

}
