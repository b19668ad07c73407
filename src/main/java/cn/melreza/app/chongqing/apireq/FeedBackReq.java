/*
 * Submits a feedback entry of free text and file ids, tagged with the signed-in user's certificate
 * number, name and mobile, and reports the result through two abstract callbacks. With no network
 * it shows a toast and returns without calling either.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 意见反馈
 */
public abstract class FeedBackReq {

    public void feedback(String csltCont, String fileIds) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("csltCont", csltCont);
        // If getUserInfo throws UserException, the trace is printed and the request still goes
        // out. A throw on the first call leaves out all three inquirer fields, and fileIds is
        // added after this block either way.
        try {
            jsonObject.put("inqerIdcard", UserController.getUserInfo().getCertNo());
            jsonObject.put("inqerName", UserController.getUserInfo().getName());
            jsonObject.put("inqerTel", UserController.getUserInfo().getMobile());
        } catch (UserException e) {
            e.printStackTrace();
        }
        jsonObject.put("fileIds", fileIds);
        MyHttpUtil.httpPost("/app/helper/forward/helper/insertConsult", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Object data = result.getData();
                // The content of data is not inspected, so any non-null value is success. Null
                // data reports failure with an empty message, which subclasses receive as-is.
                if (data != null) {
                    onFeedBackSuc(true);
                } else {
                    onFeedBackFail("");
                }
            }

            @Override
            public void onError(Result result, String errorMsg) {
                onFeedBackFail(errorMsg);
            }
        });
    }

    public abstract void onFeedBackSuc(boolean isSuc);

    public abstract void onFeedBackFail(String errorMsg);
}
