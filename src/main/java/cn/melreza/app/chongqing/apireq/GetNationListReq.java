/*
 * Fetches the country list from the path held in Api.GET_NATION_LIST and passes the parsed
 * CountryWrapperBean list to onGetNationListSuc. When offline, getNationList only shows a
 * network-error toast and returns without calling either hook. The response data is parsed with
 * GsonUtil.GsonToListTwo. A parse exception reaches onGetNationListFail with the callback's class
 * name and a localized JSON-error text, null data reaches it with an empty message, and transport
 * errors pass the library's info through.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.CountryWrapperBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.Api;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

public abstract class GetNationListReq {
    public void getNationList() {
        //判断网络
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        // An empty object is posted, so the request carries no parameters of its own.
        JSONObject param = new JSONObject();
        MyHttpUtil.httpPost(Api.GET_NATION_LIST, param, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        // This request uses GsonToListTwo, while the other list requests in this
                        // package use jsonToList. Switching between them may change how the
                        // response JSON is read.
                        List<CountryWrapperBean> dataBeanList = GsonUtil.GsonToListTwo(data, CountryWrapperBean.class);
                        if (dataBeanList != null) {
                            onGetNationListSuc(dataBeanList);
                        }
                    } catch (Exception e) {
                        onGetNationListFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onGetNationListFail("");
                }
            }

            @Override
            public void onError(Result result, String info) {
                // info from the HTTP library is handed through unchanged.
                onGetNationListFail(info);
            }
        });
    }

    public abstract void onGetNationListSuc(List<CountryWrapperBean> nationWrapperBeanList);

    public abstract void onGetNationListFail(String info);
}
