/*
 * Uploads one image, given as base64 text together with a file name, and returns the file id
 * parsed from the response. When offline, uploadFile shows a toast and returns without calling
 * either hook. The response data is parsed by GsonUtil into a String and passed to
 * onUploadFileSuc. A parse exception or a transport error reaches onUploadFileFail, with the
 * JSON-error text or the library's info respectively.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

public abstract class NewUpLoadFileReq {
    public void uploadFile(String photo64, String fileName) {
        //判断网络
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject param = new JSONObject();
        // The prefix turns raw base64 into a JPEG data URI, so photo64 must not carry its own
        // "data:" header. For example, "QUJD" is sent as "data:image/jpg;base64,QUJD".
        param.put("base64String", "data:image/jpg;base64,"+photo64);//文件内容
        param.put("fileName", fileName);//文件名称
        MyHttpUtil.httpPost("/app/helper/forward/helper/insertConsultFile", param, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        // The data string is read as a JSON value and converted to a String, which
                        // becomes the file id.
                        String fileId = GsonUtil.GsonToBean(data, String.class);
                        if (fileId != null) {
                            onUploadFileSuc(fileId);
                        }
                    } catch (Exception e) {
                        // The message is the anonymous callback's class name plus the localized
                        // JSON-error string. This also covers exceptions thrown by
                        // onUploadFileSuc.
                        onUploadFileFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onUploadFileSuc("");
                }
            }

            @Override
            public void onError(Result result, String info) {
                // Transport errors pass the library's info text through unchanged.
                onUploadFileFail(info);
            }
        });
    }

    public abstract void onUploadFileSuc(String fileId);

    public abstract void onUploadFileFail(String info);
}
