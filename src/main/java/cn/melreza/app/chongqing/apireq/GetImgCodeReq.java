/*
 * Fetches an image verification code with an empty request body, parses the response into an
 * ImgCodBean and passes it to onGetImgCodeSuc, or passes an error text to onGetImgCodeFail. When
 * offline it shows a toast and calls neither.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.user.ImgCodBean;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 获取图形验证码
 */
public abstract class GetImgCodeReq {

    public void getImgCode() {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();

        MyHttpUtil.httpPost("/hsa-pss-pw/web/pw/acct/codeImage", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Object data = result.getData();
                if (data != null) {
                    try {
                        ImgCodBean imgCodBean = GsonUtil.GsonToBean(data.toString(), ImgCodBean.class);
                        // A null ImgCodBean after parsing ends the call silently, with neither
                        // callback run.
                        if (imgCodBean != null) {
                            onGetImgCodeSuc(imgCodBean);
                        }
                    } catch (Exception e) {
                        // Parse failures report the anonymous callback's class name joined
                        // directly to the localized JSON-error text.
                        onGetImgCodeFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    // Null data fails with an empty message, while onError forwards the library's
                    // message unchanged.
                    onGetImgCodeFail("");
                }
            }

            @Override
            public void onError(Result result, String errorMsg) {
                onGetImgCodeFail(errorMsg);
            }
        });
    }

    public abstract void onGetImgCodeSuc(ImgCodBean imgCodBean);

    public abstract void onGetImgCodeFail(String errorMsg);
}
