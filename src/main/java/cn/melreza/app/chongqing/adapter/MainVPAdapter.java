/*
 * Pager adapter backed by a caller-supplied fragment list: page n is fragment n, and the page
 * count is the list size. Other tabbed screens reuse it by subclassing.
 */
package cn.melreza.app.chongqing.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页三个 tab 的页面
 */
public class MainVPAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, so the pages follow whatever the caller's list holds.
     */
    private List<Fragment> fragments;

    public MainVPAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
