/*
 * Hosts NewsFragment in its fl_news container; initView puts in a new instance each time the
 * activity is created, and the fragment does the rest.
 */
package cn.melreza.app.chongqing.ui;

import android.os.Bundle;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.fragment.NewsFragment;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;

/**
 * 资讯页：首页的资讯条、滚动公告打开它（主页只有首页、服务、我的三个 tab），内容为 NewsFragment
 */
public class NewsActivity extends BaseActivity {

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_news;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_news, NewsFragment.newInstance()).commit();
    }

    @Override
    protected void initData() {
    }
}
