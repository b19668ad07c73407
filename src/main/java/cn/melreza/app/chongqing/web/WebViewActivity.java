/*
 * Shows one web page in a WebView. lunch puts the title, URL and hide-title flag into the intent.
 * initView reads the title flags, sets up JavaScript, DOM storage, geolocation and the "android"
 * bridge, and installs clients that drive the loading indicator and answer the page's permission
 * prompts. initData then loads the URL. Back presses from the arrow or the system both go through
 * onBackPressed, which walks the page history first.
 */
package cn.melreza.app.chongqing.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;

/**
 * 网页页面：加载 url，页面通过 JS 桥 "android" 调用 {@link MyJavaScriptInterFace}
 */
public class WebViewActivity extends BaseActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_HIDE_TITLE = "hide_title";

    private WebView mWebView;

    /**
     * Opens the page with its title bar showing.
     */
    public static void lunch(Context context, String title, String url) {
        lunch(context, title, url, false);
    }

    /**
     * @param hideTitle true 时不显示标题栏（页面自带标题，经 backToApp 返回）
     */
    public static void lunch(Context context, String title, String url, boolean hideTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_HIDE_TITLE, hideTitle);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_webview;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        // A missing extra counts as false, so the title bar shows by default.
        if (getIntent().getBooleanExtra(EXTRA_HIDE_TITLE, false)) {
            findViewById(R.id.rl_title).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_centertitle)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing the arrow through onBackPressed makes it step back in web history before
                // closing, like the system back key.
                onBackPressed();
            }
        });

        // mWebView is only assigned here, so initData and onBackPressed depend on initView having
        // run first.
        mWebView = findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // The page reaches the bridge object through window.android; only methods that the bridge
        // class exposes to JavaScript can be called.
        mWebView.addJavascriptInterface(new MyJavaScriptInterFace(this, mWebView), "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown at every page start, including navigations inside the page, and hidden
                // again in onPageFinished.
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissLoading();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            // 定位、相机权限由 App 事先申请（requireLocPer、长护险入口），此处放行给页面
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Allows this origin to use location but passes false for retain, so the grant is
                // not remembered and the next request comes back here.
                callback.invoke(origin, true, false);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grants every resource the page asks for, such as camera or microphone, with no
                // prompt at this point.
                request.grant(request.getResources());
            }
        });
    }

    @Override
    protected void initData() {
        // The URL comes only from the launching intent.
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /**
     * 先在网页历史中后退，没有历史时关闭页面
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
