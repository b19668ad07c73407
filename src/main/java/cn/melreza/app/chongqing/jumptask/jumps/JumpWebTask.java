package cn.melreza.app.chongqing.jumptask.jumps;

import android.app.Activity;
import android.text.TextUtils;

import cn.melreza.app.chongqing.jumptask.JumpTask;
import cn.melreza.app.chongqing.model.MenuData;
import cn.melreza.app.chongqing.util.StartWebviewUtil;
import cn.melreza.app.chongqing.util.VerifyCondition;
import cn.melreza.app.chongqing.web.WebViewActivity;
import cn.melreza.app.commonlib.permission.PermissionManager;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class JumpWebTask extends JumpTask {

    @Override
    public void startJump(Activity context, MenuData data, int auth) {
        jump2Web(context, data, auth);

    }

    private void jump2Web(Activity context, final MenuData data, int auth){
        String androidUrl = data.getAndroidUrl();
        if (!TextUtils.isEmpty(androidUrl)) {
            // The substring may appear anywhere in the URL. This test runs before the auth level
            // is checked, so mini-program links open at any level.
            if (androidUrl.contains("mp://ceb-cloud-payment")){
                jumpToMini(context, androidUrl);

            } else {
                if (auth == VerifyCondition.CONDITION_NOLOGIN){
                    // The fourth argument is true when the item name is null or empty.
                    WebViewActivity.lunch(context, data.getItemName(), androidUrl, TextUtils.isEmpty(data.getItemName()));
                } else {
                    // The null check comes first because contains would throw on a null name.
                    if (data.getItemName() != null && data.getItemName().contains("长护险")){
                        // The web view opens only from onGetAllPermissionSuc. The denial
                        // callback's body is empty, so a refusal opens nothing and shows no
                        // message.
                        new PermissionManager(){
                            @Override
                            protected int getRequestCode() {
                                return 0;
                            }

                            @Override
                            protected void onPermissDenied(List<String> permission) {

                            }
                            @Override
                            protected void onGetAllPermissionSuc(List<String> permission) {
                                StartWebviewUtil.startWebview(context, data.getItemName(), androidUrl);
                            }
                        }.getPermissionGroups(context, "此功能需要获取相机权限", "android.permission.CAMERA");
                    } else {
                        StartWebviewUtil.startWebview(context, data.getItemName(), androidUrl);
                    }

                }

            }
        }
    }


    private void jumpToMini(Activity context, String androidUrl){
        // Every field of the request is fixed here, so each URL that passes the marker test opens
        // the same mini-program page.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //跳转小程序原始id
        req.userName = "YOUR_MINI_PROGRAM_ID";
        //向小程序传递的参数
        req.path = "/pages/main/pages/router/index?transType=2&canal=hainansbxcx&paymentItemCode=478057660";
        //0正式版，1开发板，2体验版
        req.miniprogramType = 0;
        //先后发送参数
        api.sendReq(req);


    }
}
