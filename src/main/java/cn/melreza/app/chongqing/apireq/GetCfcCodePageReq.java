/*
 * Requests a page value from the cfcCodePage endpoint, optionally with an image string. It hands
 * the returned text to getCfcCodePageSuc or an error message to getCfcCodePageFail. When offline
 * it shows a toast and returns.
 */
package cn.melreza.app.chongqing.apireq;

import android.text.TextUtils;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 获取异地门诊跳转页面
 */
public abstract class GetCfcCodePageReq {

    public void getCfcCodePage(String imageStr) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appType", "app");
        // imageStr is left out of the body when null or empty, so the server sees no key rather
        // than a blank value.
        if (!TextUtils.isEmpty(imageStr)) {
            jsonObject.put("imageStr", imageStr);
        }
        MyHttpUtil.httpPost("/hsa-pss-pw/webchat/pw/localcfc/cfcCodePage", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                // A null or empty response is treated as failure with a fixed message; any
                // non-empty text is passed through unchanged.
                if (!TextUtils.isEmpty(data)) {
                    getCfcCodePageSuc(data);
                } else {
                    getCfcCodePageFail("未知异常,请联系重庆市医疗保障局人员处理");
                }
            }

            @Override
            public void onError(Result result, String errorMsg) {
                getCfcCodePageFail(errorMsg);
            }
        });
    }

    public abstract void getCfcCodePageSuc(String data);

    public abstract void getCfcCodePageFail(String errorMsg);
}
