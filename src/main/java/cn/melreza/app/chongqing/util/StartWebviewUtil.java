/*
 * Opens WebViewActivity on a URL with the Hawk access token appended as accessToken. It joins with
 * "&" when the URL already contains "?" and with "?" otherwise, so "a/b?x=1" becomes
 * "a/b?x=1&accessToken=T". An empty URL opens nothing. The last lunch argument is false when a
 * title is given and true when it is empty.
 */
package cn.melreza.app.chongqing.util;

import android.content.Context;
import android.text.TextUtils;

import cn.melreza.app.chongqing.web.WebViewActivity;

import com.orhanobut.hawk.Hawk;

public class StartWebviewUtil {
    public static void startWebview(Context context, String title, String url) {


        //拼接Access_token
        String access_token = Hawk.get("HNYBACCESSTOKEN", "");
        String newUrl = "";
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                newUrl = url + "&accessToken=" + access_token;
            } else {
                newUrl = url + "?accessToken=" + access_token;
            }
        }
        if (TextUtils.isEmpty(newUrl)) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            WebViewActivity.lunch(context, title, newUrl, false);
        } else {
            WebViewActivity.lunch(context, title, newUrl, true);
        }
    }
}
