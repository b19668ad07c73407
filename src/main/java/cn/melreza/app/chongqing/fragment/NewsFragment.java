/*
 * Builds the news screen's tabs from a server list of columns: each column yields a title and a
 * NewsListFragment keyed by its column id, placed in a ViewPager that the SlidingTabLayout labels.
 * Tabs load when the view is created and again on login_suc_event, and change2ywxx jumps to the
 * first tab. An empty list or a failed request leaves the existing tabs as they are.
 */
package cn.melreza.app.chongqing.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.adapter.NewsVPAdapter;
import cn.melreza.app.chongqing.apireq.GetNewTabReq;
import cn.melreza.app.chongqing.model.NewsTabBean;

import com.flyco.tablayout.SlidingTabLayout;
import com.dorleren.baseandroiddevlibrary.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
    *资讯
    * */
public class NewsFragment extends BaseFragment {
    public static Fragment newInstance() {
        NewsFragment newsFragment = new NewsFragment();
        Bundle bundle = new Bundle();
        newsFragment.setArguments(bundle);
        return newsFragment;
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initOnceData() {

    }

    @Override
    protected void initView(View view) {
        // This screen's title bar shows no back arrow.
        findViewById(R.id.iv_back).setVisibility(View.GONE);
        EventBus.getDefault().register(this);
        TextView tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_centertitle.setText(getActivity().getResources().getString(R.string.string_news));
        this.slidingTabLayout = findViewById(R.id.newstab);
        this.mVpNews = findViewById(R.id.vp_news);
        refreshTab();
    }

    private void refreshTab() {

        getTabData();
    }

    private SlidingTabLayout slidingTabLayout;
    private ViewPager mVpNews;

    private void getTabData() {
        GetNewTabReq getNewTabReq = new GetNewTabReq() {
            @Override
            public void onGetNewsTabSuc(List<NewsTabBean> backBean) {
                if (backBean != null && backBean.size() > 0) {
                    // Up to three tabs share the width equally, e.g. 3 columns get a third each;
                    // with four or more, tabs are not spread evenly.
                    if (backBean.size() <= 3) {
                        slidingTabLayout.setTabSpaceEqual(true);
                    } else {
                        slidingTabLayout.setTabSpaceEqual(false);
                    }
                    ArrayList<Fragment> fragments = new ArrayList<>();
                    fragments.clear();

                    String[] titles = new String[backBean.size()];

                    for (int i = 0; i < backBean.size(); i++) {
                        titles[i] = backBean.get(i).getColName();
                        NewsListFragment newsListFragment = new NewsListFragment(backBean.get(i).getColId());
                        fragments.add(newsListFragment);
                    }
                    // Each successful load creates fresh page fragments and a new adapter on the
                    // child fragment manager, since the pages live inside this fragment.
                    mVpNews.setAdapter(new NewsVPAdapter(getChildFragmentManager(), fragments));
                    slidingTabLayout.setViewPager(mVpNews, titles);

                    // The limit equals the tab count, e.g. 5 for 5 columns, so every page stays
                    // alive once created instead of being destroyed when swiped away.
                    mVpNews.setOffscreenPageLimit(backBean.size());
                }
            }

            @Override
            public void onGetNewsTabFail(String errorMsg) {

            }
        };
        getNewTabReq.getTab();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String msg) {
        if (msg.equals("change2ywxx")) {
            mVpNews.setCurrentItem(0);
        } else if (msg.equals("login_suc_event")) {
            refreshTab();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initView.
        EventBus.getDefault().unregister(this);
    }
}
