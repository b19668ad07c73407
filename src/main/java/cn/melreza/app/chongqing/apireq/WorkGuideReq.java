/*
 * Fetches the work-guide list. getGuideList checks connectivity, then posts an empty JSON body. It
 * converts the response data into a list of WorkGuideBean with GsonUtil.jsonToList for
 * onGetGuideListSuc. Null data, a conversion exception or a transport error leads to
 * onGetGuideListFail, with an empty string, the JSON-error text or the transport message.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.WorkGuideBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

public abstract class WorkGuideReq {


    // 工作指南列表
    public void getGuideList() {
        // When offline only a toast is shown and neither callback runs.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        // No search fields are set, so the request body is an empty JSON object.
        JSONObject jsonObject = new JSONObject();
        MyHttpUtil.httpPost("/hsa-local-test/api/pgs/gw/csc/iep/web/kbc/amType/selectAmTypeBySearch", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        List<WorkGuideBean> guideList = GsonUtil.jsonToList(data, WorkGuideBean.class);
                        // A null result from conversion ends with no callback. An empty list is
                        // not null, so it still reaches onGetGuideListSuc.
                        if (guideList != null) {
                            onGetGuideListSuc(guideList);
                        }
                    }catch (Exception e){
                        // The failure message is the anonymous callback's class name followed by
                        // the localized JSON-error text.
                        onGetGuideListFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onGetGuideListFail("");
                }
            }

            @Override
            public void onError(Result result, String msg) {
                onGetGuideListFail(msg);
            }
        });
    }

    public abstract void onGetGuideListSuc(List<WorkGuideBean> guideList);

    public abstract void onGetGuideListFail(String msg);
}
