/*
 * Loads the business-type dictionary as a list of YwlxDicBean and hands it to onGetYwlxSuc. When
 * offline, getYwlx shows a network-error toast and returns without calling either hook. Otherwise
 * it posts a fixed body and parses the response data with GsonUtil.jsonToList. A parse exception,
 * null data or a transport error all end in onGetYwlxFail, with the JSON-error text, an empty
 * string or the library's info respectively.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.YwlxDicBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

public abstract class GetYwlxTypeReq {
    public void getYwlx() {
        //判断网络
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject param = new JSONObject();
        // The body carries the same column code and channel string as GetNewTabReq, even though
        // this request posts to a different path.
        param.put("colCodg", "CMS00001");//目录代码
        param.put("chnlCode", "104");//渠道类型
        MyHttpUtil.httpPost("/hsa-pss-pw/web/pw/queryBusiType", param, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        List<YwlxDicBean> dataBeanList = GsonUtil.jsonToList(data, YwlxDicBean.class);
                        // The list is passed on without a null check. An exception thrown inside
                        // onGetYwlxSuc is caught below and reported as a JSON error.
                        onGetYwlxSuc(dataBeanList);
                    } catch (Exception e) {
                        onGetYwlxFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onGetYwlxFail("");
                }
            }

            @Override
            public void onError(Result result, String info) {
                // info is passed through unchanged.
                onGetYwlxFail(info);
            }
        });
    }

    public abstract void onGetYwlxSuc(List<YwlxDicBean> ywlxDicBeanList);

    public abstract void onGetYwlxFail(String info);
}
