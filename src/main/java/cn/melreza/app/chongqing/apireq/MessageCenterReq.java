/*
 * Fetches one page of messages of one of two kinds and passes the list inside the parsed
 * MessageBean to onMsgListSuc. When offline, getMsgList shows a toast and returns without calling
 * either hook. The paging values come from the caller, and OtherParmsUtil adds further shared
 * fields to the body before msgType is set. The response data is parsed into MessageBean, and only
 * its getList result reaches the subclass.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.MessageBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.OtherParmsUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

public abstract class MessageCenterReq {


    public void getMsgList(int pageNum, int pageSize, int type) {
        //判断网络
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject param = new JSONObject();
        param.put("pageNum", pageNum);//当前页
        param.put("pageSize", pageSize);//每页条数
        // Runs before msgType is written. If the helper also sets msgType, the put below
        // overwrites it.
        new OtherParmsUtil().setOtherParam(param);
        // type 1 selects msgType 101. Every other value, such as 0, 2 or -1, selects 104.
        if (type == 1) {
            param.put("msgType", 101);//消息类型
        } else {
            param.put("msgType", 104);//消息类型
        }
        MyHttpUtil.httpPost("/hsa-pss-pw/web/pw/msg/getPwWbst", param, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        MessageBean dataBean = GsonUtil.GsonToBean(data, MessageBean.class);
                        // If GsonToBean returns null, getList throws NullPointerException. The
                        // catch below reports that as a JSON error rather than as a success with
                        // no items.
                        onMsgListSuc(dataBean.getList());
                    } catch (Exception e) {
                        onMsgListFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onMsgListFail("");
                }
            }

            @Override
            public void onError(Result result, String info) {
                // The library's error text goes to the subclass unchanged.
                onMsgListFail(info);
            }
        });
    }

    public abstract void onMsgListSuc(List<MessageBean.ListBean> dataList);

    public abstract void onMsgListFail(String info);
}
