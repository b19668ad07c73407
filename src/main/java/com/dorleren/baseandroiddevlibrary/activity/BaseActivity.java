/*
 * Abstract activity base that fixes the creation order for subclasses: onCreate sets the layout
 * from setLayoutResouceId, then calls initView with the saved state, then initData. It forwards
 * every resume and pause to the AtyModule singleton. It keeps at most one loading popup in
 * mLoadingPop and offers an opt-in transparent status bar.
 */
package com.dorleren.baseandroiddevlibrary.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dorleren.baseandroiddevlibrary.utils.AtyModule;
import com.dorleren.baseandroiddevlibrary.view.LoadingPop;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

/**
 * 页面基类：onCreate 中依次 setContentView(setLayoutResouceId())、initView、initData
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The loading popup currently shown, or null; showLoading and dismissLoading together keep at
     * most one alive.
     */
    private BasePopupView mLoadingPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutResouceId());
        initView(savedInstanceState);
        // initData may use the views bound in initView
        initData();
    }

    protected abstract int setLayoutResouceId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    protected void onResume() {
        super.onResume();
        // Subclasses that override onResume or onPause must call super, or AtyModule no longer
        // sees page switches.
        AtyModule.getInstance().onResume();
    }

    /**
     * 切到后台 0.5 秒后由 AtyModule 提示；跳到本应用另一个页面时，其 onResume 会取消提示
     */
    @Override
    protected void onPause() {
        super.onPause();
        AtyModule.getInstance().onPause(this);
    }

    /**
     * 显示加载弹窗（点击外部不消失），已有的先关闭
     */
    public void showLoading() {
        // Closing the old popup first means repeated calls never stack popups or drop a reference
        // that could no longer be dismissed.
        dismissLoading();
        mLoadingPop = new XPopup.Builder(this)
                .hasShadowBg(false)
                .dismissOnTouchOutside(false)
                .asCustom(new LoadingPop(this))
                .show();
    }

    public void dismissLoading() {
        if (mLoadingPop != null) {
            mLoadingPop.dismiss();
            mLoadingPop = null;
        }
    }

    /**
     * 透明状态栏：内容延伸到状态栏下，根布局留出状态栏高度，状态栏文字为深色
     */
    protected void setStatusBarTransparent() {
        // Call after setContentView, for example in initView: before that the content view has no
        // child, so root is null and no status bar padding is added.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The dark status bar text flag exists only from API 23; older releases keep the default
        // light text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(true);
        }
    }
}
