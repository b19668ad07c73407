/*
 * Requests page data from Api.RX_AUTH_PAGE with chnlType set to "app", parses it into an
 * RxAuthBean and delivers it through onGetCfReqSuc, or delivers a message through onGetCfReqFail.
 * When offline it shows a toast and returns without calling either.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.RxAuthBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.Api;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 获取cf
 */
public abstract class GetCfReq {
    public void getCfData() {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }


        JSONObject jsonObject = new JSONObject();
        jsonObject.put("chnlType", "app");
        MyHttpUtil.httpPost(Api.RX_AUTH_PAGE, jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Object data = result.getData();
                if (data != null) {
                    try {
                        RxAuthBean rxAuthBean = GsonUtil.GsonToBean(data.toString(), RxAuthBean.class);
                        // If parsing yields null, neither callback is called.
                        if (rxAuthBean != null) {
                            onGetCfReqSuc(rxAuthBean);
                        }
                    } catch (Exception e) {
                        // The message begins with the anonymous callback's class name, not
                        // GetCfReq's, followed directly by the JSON-error string.
                        onGetCfReqFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    // Null data fails with an empty message, unlike a server error, which passes
                    // its own text.
                    onGetCfReqFail("");
                }
            }

            @Override
            public void onError(Result result, String errorMsg) {
                onGetCfReqFail(errorMsg);
            }
        });
    }

    public abstract void onGetCfReqSuc(RxAuthBean rxAuthBean);

    public abstract void onGetCfReqFail(String errorMsg);
}
