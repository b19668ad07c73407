/*
 * Builds a link from the entry's Android URL by appending an accessToken query parameter read from
 * Hawk. It toasts "链接为空" and returns when the entry has no URL.
 */
package cn.melreza.app.chongqing.jumptask.jumps;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melreza.app.chongqing.jumptask.JumpTask;
import cn.melreza.app.chongqing.model.MenuData;

import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

public class JumpZNJGTask extends JumpTask {

    @Override
    public void startJump(Activity context, MenuData data, int auth) {
        startZNJGSdk(context, data, auth);
    }

    private void startZNJGSdk(Activity context, MenuData data, int auth){
        String androidUrl = data.getAndroidUrl();

        // A missing token defaults to "", giving "accessToken=" with an empty value.
        String token = Hawk.get("HNYBACCESSTOKEN", "");
        String url = null;
        if (!TextUtils.isEmpty(androidUrl)) {
            if (androidUrl.contains("?")) {
                url = androidUrl + "&accessToken=" + token;
            } else {
                url = androidUrl + "?accessToken=" + token;
            }
        }

        // url stays null only when androidUrl was empty, because appending the parameter always
        // yields non-empty text.
        if(TextUtils.isEmpty(url)){
            ToastUtils.showLongToast("链接为空");
            return;
        }

        Bundle extendInfo = new Bundle();

    }
}
