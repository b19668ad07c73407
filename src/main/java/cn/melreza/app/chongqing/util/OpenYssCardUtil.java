/*
 * Checks the card's activation status and routes from it. Status "1" requests the certificate page
 * URL directly. Status "2" first runs a face check through AliPayMotionUtil and passes its image
 * string to that request. Any other status opens OpenYssCardActivity. Query failures, page-request
 * results and face-check failures end in the abstract onYssCardComplete hook.
 */
package cn.melreza.app.chongqing.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.melreza.app.chongqing.apireq.GetCfcCodePageReq;
import cn.melreza.app.chongqing.apireq.QueryActiveStatusReq;
import cn.melreza.app.chongqing.model.AuthResultBean;
import cn.melreza.app.chongqing.motion.AliPayMotionUtil;
import cn.melreza.app.chongqing.ui.OpenYssCardActivity;
import cn.melreza.app.chongqing.web.WebViewActivity;

import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

public abstract class OpenYssCardUtil {

    public void startYssCard(FragmentActivity activity) {

        new QueryActiveStatusReq() {
            @Override
            public void onGetActiveStatusSuc(String cardStatus) {

                if ("1".equals(cardStatus)) {
                    // No face image exists on this path, so null is sent.
                    getCfcCodePage(activity, null);
                } else if ("2".equals(cardStatus)) {

                    new AliPayMotionUtil() {
                        @Override
                        protected void onMotionSuc(AuthResultBean authResultBean) {
                        }

                        @Override
                        protected void onMotionFaceSuc(AuthResultBean authResultBean) {
                            // The face image string is forwarded so the page request carries it.
                            getCfcCodePage(activity, authResultBean.getImageStr());
                        }

                        @Override
                        protected void onMotionFail(String errorMsg) {

                            onYssCardComplete();
                        }
                    }.startMotion(activity, true);

                } else {
                    activity.startActivity(new Intent(activity, OpenYssCardActivity.class));
                    // Completion is reported right after the activity is launched, not when that
                    // activity finishes.
                    onYssCardComplete();
                }


            }

            @Override
            public void onGetActiveStatusFail(String errMsg) {
                // Completion is reported before the error toast, so the subclass hook runs even
                // though nothing opened.
                onYssCardComplete();
                ToastUtils.showLongToast(errMsg);
            }
        }.queryStatus();


    }

    public void getCfcCodePage(FragmentActivity activity, String imgstr) {

        new GetCfcCodePageReq() {
            @Override
            public void getCfcCodePageSuc(String url) {

                // An empty URL opens nothing, but completion is still reported.
                jump2Ybdzpz(activity, url);
                onYssCardComplete();

            }

            @Override
            public void getCfcCodePageFail(String errMsg) {
                ToastUtils.showLongToast(errMsg);
                onYssCardComplete();
            }
        }.getCfcCodePage(imgstr);

    }

    /**
     * 跳转个人医保电子凭证页
     */
    public static void jump2Ybdzpz(Activity activity, String url) {
        // A null or empty URL is ignored without any message.
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity.lunch(activity, "医保电子凭证", url);
        }

    }

    public abstract void onYssCardComplete();
}
