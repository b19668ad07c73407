/*
 * Requests the news column tabs for one fixed column code and channel, and returns them as a
 * NewsTabBean list. When offline, getTab shows a toast and stops without calling either hook. The
 * body holds two constant values, both sent as strings. The response data is parsed with
 * GsonUtil.jsonToList and passed straight to onGetNewsTabSuc. Null data calls onGetNewsTabFail
 * with an empty message, and a transport error passes the library's info text through.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.NewsTabBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

public abstract class GetNewTabReq {
    public void getTab() {
        //判断网络
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject param = new JSONObject();
        param.put("colCodg", "CMS00001");//目录代码
        // chnlCode is sent here as the string "104". GetNewsReq sends the same key as the number
        // 104.
        param.put("chnlCode", "104");//渠道类型
        MyHttpUtil.httpPost("/hsa-iep-cmc-local/cmc/iep/web/cms/cmscol/selectCmsColBySearch", param, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        List<NewsTabBean> dataBeanList = GsonUtil.jsonToList(data, NewsTabBean.class);
                        // The parsed list is handed over without a null check, so the hook
                        // receives exactly what jsonToList returns.
                        onGetNewsTabSuc(dataBeanList);
                    } catch (Exception e) {
                        // All failures, whether a parse error, null data or a transport error, go
                        // through onGetNewsTabFail.
                        onGetNewsTabFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onGetNewsTabFail("");
                }
            }

            @Override
            public void onError(Result result, String info) {
                // The library's error text is passed through unchanged.
                onGetNewsTabFail(info);
            }
        });
    }

    public abstract void onGetNewsTabSuc(List<NewsTabBean> newsTabBeanList);

    public abstract void onGetNewsTabFail(String info);
}
