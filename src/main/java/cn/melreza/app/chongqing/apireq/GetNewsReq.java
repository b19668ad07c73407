/*
 * Fetches one page of articles for a content column and hands the parsed NewsBean to the subclass.
 * The column comes from the type argument, normally one of the two constants, and is sent as
 * colId. When offline, getNews shows a toast and returns without calling either hook. Every call
 * asks for a page of ten items, so page alone chooses which block the server returns. A parse
 * exception, null data or a null bean ends in onGetNewsDataFail, and transport errors pass the
 * library's info text through the same hook.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.NewsBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

public abstract class GetNewsReq {
    /**
     * Column codes that callers pass as the type argument of getNews; they go into the body
     * unchanged.
     */
    public final static String TYPE_ZCFG = "CMS00002";// 政策法规
    public final static String TYPE_YBDT = "CMS00003";

    public void getNews(String type, int page) {
        //判断网络
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject param = new JSONObject();
        param.put("colId", type);//目录ID
        // Sent as the number 104, whereas GetNewTabReq sends the same key as a string.
        param.put("chnlCode", 104);//渠道类型
        param.put("pageNum", page);//当前页
        param.put("pageSize", 10);//分页大小
        MyHttpUtil.httpPost("/hsa-iep-cmc-local/cmc/iep/web/cms/cmscont/selectContBySearchPage", param, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        NewsBean newsBean = GsonUtil.GsonToBean(data, NewsBean.class);
                        // If parsing yields null, it fails with an empty message, as null data does.
                        if (newsBean != null) {
                            onGetNewsDataSuc(newsBean);
                        } else {
                            onGetNewsDataFail("");
                        }
                    } catch (Exception e) {
                        // The message is the anonymous callback's class name followed by the
                        // localized JSON-error string. This also catches exceptions thrown by
                        // onGetNewsDataSuc.
                        onGetNewsDataFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onGetNewsDataFail("");
                }
            }

            @Override
            public void onError(Result result, String info) {
                // Transport errors keep the library's own info text.
                onGetNewsDataFail(info);
            }
        });
    }

    public abstract void onGetNewsDataSuc(NewsBean newsBean);

    public abstract void onGetNewsDataFail(String info);
}
