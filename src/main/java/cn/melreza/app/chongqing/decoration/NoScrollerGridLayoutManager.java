/*
 * Grid layout manager that refuses vertical scrolling, so a grid nested in another list leaves
 * scrolling to the outer list.
 */
package cn.melreza.app.chongqing.decoration;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 不可竖直滚动的网格，用于嵌在外层列表里的菜单
 */
public class NoScrollerGridLayoutManager extends GridLayoutManager {

    public NoScrollerGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
