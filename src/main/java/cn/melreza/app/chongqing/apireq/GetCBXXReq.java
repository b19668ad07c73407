/*
 * Fetches a list with an empty request body, parses it into CbxxBean objects and hands it to
 * onGetCbxxSuc, or passes an error string to onGetCbxxFail. When offline it shows a toast and
 * calls neither.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.CbxxBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

/**
 * 获取参保列表
 */
public abstract class GetCBXXReq {

    public void getCbxx() {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();

        MyHttpUtil.httpPost("/web/pw/queryInsPsnList", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Object data = result.getData();
                if (data != null) {
                    try {
                        List<CbxxBean> cbxxBeans = GsonUtil.jsonToList(data.toString(), CbxxBean.class);
                        // When jsonToList returns null, no callback runs at all, leaving the
                        // caller without either result.
                        if (cbxxBeans != null) {
                            onGetCbxxSuc(cbxxBeans);
                        }
                    } catch (Exception e) {
                        // Inside the anonymous callback, getClass() names that callback class
                        // rather than a subclass of GetCBXXReq. Its name is joined to the
                        // localized JSON-error text with no separator.
                        onGetCbxxFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    // Null data reports failure with an empty message.
                    onGetCbxxFail("");
                }
            }

            @Override
            public void onError(Result result, String errorMsg) {
                onGetCbxxFail(errorMsg);
            }
        });
    }

    public abstract void onGetCbxxSuc(List<CbxxBean> cbxxBeans);

    public abstract void onGetCbxxFail(String errorMsg);
}
