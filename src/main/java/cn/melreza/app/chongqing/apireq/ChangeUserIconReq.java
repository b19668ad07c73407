/*
 * Updates the account's avatar by posting the icon string, together with the access token read
 * from Hawk, to updateIcon. Null data does not go to the fail callback; onChangeHeadSuc gets false
 * instead. Only an error reply calls onChangeHeadFail.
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
import com.orhanobut.hawk.Hawk;

public abstract class ChangeUserIconReq {


    /**
     * 修改头像
     *
     * @param icon
     */
    public void changeUserIcon(String icon) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("icon", icon);
        // The token is read from Hawk under the key HNYBACCESSTOKEN each time the method runs, so
        // it reflects whatever was last stored there.
        jsonObject.put("accessToken", Hawk.get("HNYBACCESSTOKEN"));

        MyHttpUtil.httpPost("/app/login/forward/userAccount/updateIcon", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Object data = result.getData();
                if (data != null) {
                    onChangeHeadSuc(true);
                } else {
                    // Null data reports false through the success callback, so subclasses must
                    // check isSuc rather than treat every onChangeHeadSuc call as success.
                    onChangeHeadSuc(false);
                }
            }

            @Override
            public void onError(Result result, String errorText) {
                onChangeHeadFail(errorText);

            }
        });

    }

    public abstract void onChangeHeadSuc(boolean isSuc);

    public abstract void onChangeHeadFail(String errorText);

}
