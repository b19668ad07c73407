/*
 * After the JumpTask checks pass, requests data through GetCfReq and opens WebViewActivity on the
 * returned auth page URL, titled with the menu item name. A loading indicator is shown before the
 * request and dismissed in both callbacks. Both happen only when the context is a BaseActivity, so
 * other activities show no indicator.
 */
package cn.melreza.app.chongqing.jumptask.jumps;

import android.app.Activity;

import cn.melreza.app.chongqing.apireq.GetCfReq;
import cn.melreza.app.chongqing.jumptask.JumpTask;
import cn.melreza.app.chongqing.model.MenuData;
import cn.melreza.app.chongqing.model.RxAuthBean;
import cn.melreza.app.chongqing.web.WebViewActivity;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

public class JumpCfTask extends JumpTask {

    @Override
    public void startJump(Activity context, MenuData data, int auth) {
        jump2Web(context, data, auth);

    }

    private void jump2Web(final Activity context, final MenuData data, int auth){
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading();
        }

        new GetCfReq(){
            @Override
            public void onGetCfReqSuc(RxAuthBean rxAuthBean) {
                // The indicator is dismissed before the web view launches, so it does not remain
                // over the new screen's start.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).dismissLoading();
                }

                // The title comes from the menu item name and the URL from
                // rxAuthBean.getAuthPageUrl().
                WebViewActivity.lunch(context, data.getItemName(), rxAuthBean.getAuthPageUrl());
            }

            @Override
            public void onGetCfReqFail(String errorMsg) {
                // On failure the server message is toasted and nothing opens.
                ToastUtils.showShortToast(errorMsg);
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).dismissLoading();
                }
            }
        }.getCfData();
    }
}
