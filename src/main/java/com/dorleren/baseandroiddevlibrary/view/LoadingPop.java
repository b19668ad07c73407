/*
 * Centered XPopup view whose content comes from the pop_loading layout, which getImplLayoutId
 * hands to the library to inflate.
 */
package com.dorleren.baseandroiddevlibrary.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorleren.baseandroiddevlibrary.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 加载中弹窗（转圈 + 文字）
 */
public class LoadingPop extends CenterPopupView {

    public LoadingPop(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_loading;
    }
}
