/*
 * Sends a face-verification request with a person's certificate number, name and face image, then
 * reports the outcome through two abstract callbacks that a subclass implements. onFaceVerify
 * checks connectivity, builds a JSON body, and chooses the token or token-less post based on
 * isLogin. Both response handlers apply the same rule.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 人脸识别
 */
public abstract class FaceVerifyReq {

    public void onFaceVerify(String certNo, String name, boolean isLogin, String faceImgStr) {
        // When offline, only a toast is shown and neither callback runs, so a caller waiting for a
        // result must not rely on one arriving.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }


        JSONObject jsonObject = new JSONObject();

        jsonObject.put("name", name);
        jsonObject.put("certNo", certNo);
        jsonObject.put("faceImgStr", faceImgStr);

        // True sends the body with the token-carrying post; false sends the same body to the same
        // path through httpPostWidthoutToken.
        if (isLogin)
            MyHttpUtil.httpPost("/hsa-pss-pw/web/pw/appFace/faceVerify", jsonObject, new ResultCallback() {
                @Override
                public void onSuccess(Result result) {
                    String data = result.getData();
                    // Only the exact string "01" counts as success, so onFaceVerifySuc always
                    // receives "01". Null or any other value goes to onFaceVerifyFail with a fixed
                    // message.
                    if ("01".equals(data)) {
                        onFaceVerifySuc(data);
                    } else {
                        onFaceVerifyFail("身份核验失败");
                    }
                }

                @Override
                public void onError(Result result, String errorMsg) {
                    onFaceVerifyFail(errorMsg);
                }
            });
        else {
            MyHttpUtil.httpPostWidthoutToken("/hsa-pss-pw/web/pw/appFace/faceVerify", jsonObject, new ResultCallback() {
                @Override
                public void onSuccess(Result result) {
                    String data = result.getData();
                    if ("01".equals(data)) {
                        onFaceVerifySuc(data);
                    } else {
                        onFaceVerifyFail("身份核验失败");
                    }
                }

                @Override
                public void onError(Result result, String errorMsg) {
                    onFaceVerifyFail(errorMsg);
                }
            });
        }
    }


    public abstract void onFaceVerifySuc(String data);

    public abstract void onFaceVerifyFail(String errorMsg);
}
