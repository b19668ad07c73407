/*
 * Asks the queryVersion endpoint for the latest app version, always sending systemType ANDROID and
 * no other field. The reply's data string is handed unparsed to onCheckVersionSuc, leaving its
 * decoding to the subclass. Null data or an error reply goes to onCheckVersionFail.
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

public abstract class CheckUpdateReq {


    /**
     * 检查更新
     */
    public void checkVersion() {
        // When offline, a toast is shown and the check ends without a callback, so neither the
        // success nor the failure handling runs.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("systemType", "ANDROID");

        MyHttpUtil.httpPost("/hsa-iep-icbc-local/iep/web/icbc/appInfo/queryVersion", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                // Only null is rejected, so an empty string still reaches onCheckVersionSuc.
                if (data != null) {
                    onCheckVersionSuc(data);
                } else {
                    onCheckVersionFail("");
                }
            }

            @Override
            public void onError(Result result, String errorText) {
                onCheckVersionFail(errorText);

            }
        });

    }

    public abstract void onCheckVersionSuc(String data);

    public abstract void onCheckVersionFail(String errorText);

}
