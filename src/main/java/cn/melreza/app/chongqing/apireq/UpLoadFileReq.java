/*
 * Uploads an image sent as base64 text. uploadFile checks connectivity, puts a JPEG data-URI
 * header in front of the content, and posts it with the file name. The returned data is parsed
 * into UplodaFileBean for onUploadFileSuc. Null data, a parse exception or a transport error leads
 * to onUploadFileFail.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.UplodaFileBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

public abstract class UpLoadFileReq {



    /**
     * @param base64String 图片的base64内容
     * @param fileName 文件名
     */
    public void uploadFile( final String base64String, String fileName) {
        // When offline only a toast is shown and neither callback runs.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // The header is always added here, so callers pass bare base64. For example, "abc=" is
        // sent as "data:image/jpg;base64,abc=", and a string that already has a header would end
        // up with two.
        jsonObject.put("base64String", "data:image/jpg;base64," + base64String);
        jsonObject.put("fileName", fileName);
        MyHttpUtil.httpPost("/app/helper/forward/helper/insertConsultFile", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        UplodaFileBean uplodaFileBean    = GsonUtil.GsonToBean(data, UplodaFileBean.class);
                        // If parsing returns null without throwing, neither callback is invoked.
                        if (uplodaFileBean != null) {
                            onUploadFileSuc(uplodaFileBean);
                        }
                    }catch (Exception e){
                        // The failure message is the anonymous callback's class name followed by
                        // the localized JSON-error text.
                        onUploadFileFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onUploadFileFail("");
                }
            }

            @Override
            public void onError(Result result, String msg) {
                onUploadFileFail(msg);
            }
        });
    }

    public abstract void onUploadFileSuc(UplodaFileBean uplodaFileBean);

    public abstract void onUploadFileFail(String msg);
}
