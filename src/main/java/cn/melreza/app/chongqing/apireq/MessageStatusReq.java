package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.OtherParmsUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * Sends one message id, plus the shared fields added by OtherParmsUtil, to a status-editing
 * endpoint and reports the result. When offline, setMsgStatus shows a toast and returns without
 * calling either hook. The response data is not parsed: any non-null data calls onMsgReadSuc, null
 * data calls onMsgReadFail with an empty message, and a transport error passes the library's info
 * through.
 */
public abstract class MessageStatusReq {
    public void setMsgStatus(String id) {
        //判断网络
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject param = new JSONObject();
        param.put("msgId", id);//消息ID
        // Shared fields are added after msgId, so a msgId key set by the helper would replace the
        // caller's id.
        new OtherParmsUtil().setOtherParam(param);
        MyHttpUtil.httpPost("/app/msg/editSinglestas", param, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        // Nothing is parsed here, so the catch only handles exceptions thrown by
                        // the subclass's onMsgReadSuc. Those are reported through onMsgReadFail
                        // with the JSON-error text.
                        onMsgReadSuc();
                    } catch (Exception e) {
                        onMsgReadFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onMsgReadFail("");
                }
            }

            @Override
            public void onError(Result result, String info) {
                // info is handed on unchanged.
                onMsgReadFail(info);
            }
        });
    }

    public abstract void onMsgReadSuc();

    public abstract void onMsgReadFail(String info);
}
