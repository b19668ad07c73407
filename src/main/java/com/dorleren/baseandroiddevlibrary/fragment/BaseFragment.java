/*
 * onCreateView inflates the layout and calls initView only while mRootView is null, then returns
 * that same view on every later call. On the first call initData runs before initOnceData.
 * showLoading and dismissLoading keep at most one loading popup in mLoadingPop.
 */
package com.dorleren.baseandroiddevlibrary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorleren.baseandroiddevlibrary.view.LoadingPop;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

/**
 * Fragment 基类。根布局只创建一次并在视图重建时复用，所以 initView（子类在其中注册 EventBus）
 * 和 initOnceData 每个实例只调用一次；initData(getArguments()) 在每次创建视图时调用。
 */
public abstract class BaseFragment extends Fragment {

    private View mRootView;
    private BasePopupView mLoadingPop;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // first must be read before inflating, because mRootView is no longer null afterwards and
        // initOnceData would never run.
        boolean first = mRootView == null;
        // A reused view may still be attached to the previous container; it is removed because a
        // view that already has a parent cannot be added again.
        if (first) {
            mRootView = inflater.inflate(setLayoutResouceId(), container, false);
            initView(mRootView);
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        initData(getArguments());
        if (first) {
            initOnceData();
        }
        return mRootView;
    }

    protected abstract int setLayoutResouceId();

    protected abstract void initView(View view);

    protected abstract void initData(Bundle arguments);

    protected abstract void initOnceData();

    /**
     * Valid only after the first onCreateView; before that mRootView is null and the call throws
     * NullPointerException.
     */
    protected <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * 显示加载弹窗（点击外部不消失），已有的先关闭
     */
    public void showLoading() {
        dismissLoading();
        // getActivity() is null while the fragment is detached, so call this only while attached.
        mLoadingPop = new XPopup.Builder(getActivity())
                .hasShadowBg(false)
                .dismissOnTouchOutside(false)
                .asCustom(new LoadingPop(getActivity()))
                .show();
    }

    public void dismissLoading() {
        if (mLoadingPop != null) {
            mLoadingPop.dismiss();
            mLoadingPop = null;
        }
    }
}
