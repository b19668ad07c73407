/*
 * Bridges JavaScript running in the hosting WebView to native actions of a WebViewActivity. The
 * page calls the annotated methods, and answers go back by loading javascript: URLs that call
 * hasLocPer or motionResult in the page. Methods that touch the WebView or other UI first move
 * onto the activity's UI thread, because JavaScript interface calls arrive on a different thread.
 * The activity and WebView given to the constructor are the shared state every method works
 * through.
 */
package cn.melreza.app.chongqing.web;

import android.Manifest;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.AuthResultBean;
import cn.melreza.app.chongqing.motion.AliPayMotionUtil;
import cn.melreza.app.chongqing.util.Jump2LoginUtil;
import cn.melreza.app.chongqing.util.OpenYssCardUtil;
import cn.melreza.app.commonlib.event.EventConstants;
import cn.melreza.app.commonlib.permission.PermissionManager;

import com.google.gson.Gson;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyJavaScriptInterFace {

    /**
     * Hosting activity, used to finish the page, switch to the UI thread, show or dismiss loading,
     * and start other screens.
     */
    private WebViewActivity context;
    private WebView webview;

    public MyJavaScriptInterFace(WebViewActivity context, WebView webview) {
        this.context = context;
        this.webview = webview;
    }

    /**
     * 退出
     */
    @JavascriptInterface
    public void backToApp() {
        context.finish();
    }

    /**
     * 申请定位权限
     */
    @JavascriptInterface
    public void requireLocPer() {

        // The request runs on the UI thread and reports back through hasLocPer: granting all
        // permissions sends '1' and a denial sends '0'.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new PermissionManager() {

                    @Override
                    protected int getRequestCode() {
                        return 0;
                    }

                    @Override
                    protected void onGetAllPermissionSuc(List<String> permission) {
                        hasLocPer("1");
                    }

                    @Override
                    protected void onPermissDenied(List<String> permissions) {
                        hasLocPer("0");
                    }
                }.getPermissionGroups(context, "获取当前地理位置，需要申请定位权限", Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        });
    }

    /**
     * 是否有定位权限
     */
    @JavascriptInterface
    public void hasLocPer(final String hasPer) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only the exact string "1" counts as granted; any other value, such as "true",
                // reports '0'.
                if (hasPer.equals("1")) {

                    // Loading a javascript: URL runs that call inside the page, which hands the
                    // result back to the page's script.
                    webview.loadUrl("javascript:hasLocPer('1')");

                } else {

                    webview.loadUrl("javascript:hasLocPer('0')");
                }
            }
        });
    }

    /**
     * 开始蚂蚁动脸
     */
    @JavascriptInterface
    public void startMotion(String idnum, String name) {

        try {
            // Each outcome ends in motionResult: motion success sends the certify id, face success
            // sends the image string, and failure sends an empty string.
            new AliPayMotionUtil() {

                @Override
                protected void onMotionSuc(AuthResultBean motionResultBean) {

                    motionResult(motionResultBean.getCertifyId());
                }

                @Override
                protected void onMotionFail(String errMsg) {

                    motionResult("");
                }

                @Override
                protected void onMotionFaceSuc(AuthResultBean motionResultBean) {

                    motionResult(motionResultBean.getImageStr());
                }

            }.startMotion(context, idnum, name, UserController.getUserInfo().getTel(), "1", UserController.getUserInfo().getCertType(), false);

        } catch (UserException e) {
            // Reading the user info can throw UserException; the page still gets an empty result
            // so that its callback always fires.
            e.printStackTrace();
            motionResult("");
        }
    }

    /**
     * ali人脸识别回调
     */
    @JavascriptInterface
    public void motionResult(final String result) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Gson turns the string into a JSON string literal with double quotes and escapes,
                // so abc becomes "abc" and the page runs motionResult('"abc"').
                String data = new Gson().toJson(result);
                webview.loadUrl("javascript:motionResult('" + data + "')");
            }
        });
    }

    /**
     * 跳转到登陆页面 (当前登陆与其他设备重复)
     */
    @JavascriptInterface
    public void jumpToLogin(String tipMsg) {

        // The steps run in order: close this page, mark the user as logged out, show the message,
        // then post a sticky event so that a subscriber registering later still receives
        // OTHER_DEVICE_LOGIN. An exception stops the remaining steps and is only printed.
        try {
            context.finish();
            UserController.setLogoutSuc();
            ToastUtils.showLongToast(tipMsg);
            EventBus.getDefault().postSticky(EventConstants.OTHER_DEVICE_LOGIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转二维码页面
     */
    @JavascriptInterface
    public void jumpQrCode() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A logged-in user gets the card flow with a loading indicator, which is cleared
                // when onYssCardComplete fires; anyone else sees a prompt and is sent to login.
                if (UserController.isLogin()) {
                    context.showLoading();
                    new OpenYssCardUtil() {
                        @Override
                        public void onYssCardComplete() {
                            context.dismissLoading();
                        }
                    }.startYssCard(context);
                }else {
                    ToastUtils.showShortToast(context.getString(R.string.string_loginfirst));
                    new Jump2LoginUtil().jump2Login(context);
                }
            }
        });
    }

    @JavascriptInterface
    public void reopen(String url) {
        // Closes the current page, then opens a new WebViewActivity on the given URL with a fixed
        // title.
        context.finish();
        WebViewActivity.lunch(context, "重庆医保公共服务平台", url, true);
    }

}
