/*
 * Shows one type of news as a paged list with pull-to-refresh and load-more. initData wires the
 * swipe layout, the adapter and its listeners, then loads the first page. Refresh and retry call
 * loadData(true), while a load-more scroll calls loadData(false); both send GetNewsReq with
 * mCurType and page. On success, setData advances page and tells the adapter whether more pages
 * may follow. The success callback treats page == 1 as a refresh.
 */
package cn.melreza.app.chongqing.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.adapter.NewsListAdapter;
import cn.melreza.app.chongqing.apireq.GetNewsReq;
import cn.melreza.app.chongqing.model.NewsBean;
import cn.melreza.app.chongqing.ui.NewsDetailActivity;
import cn.melreza.app.chongqing.util.StartWebviewUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorleren.baseandroiddevlibrary.fragment.BaseFragment;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

public class NewsListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRvNews;
    private SwipeRefreshLayout mRefersher;
    private NewsListAdapter mAdapter;

    /**
     * 1-based number of the page the next request asks for. loadData(true) resets it to 1, and
     * setData adds one after each successful response, so after the first page it is 2.
     */
    public int page = 1;
    /**
     * Only used to detect the last page: a response with fewer items than this ends load-more. It
     * is not sent with the request.
     */
    public int PAGE_SIZE = 10;

    public String mCurType;

    /**
     * Inflated once and given to the adapter when the first page comes back null or empty, or a
     * request fails with an empty message. Its retry reloads from page 1.
     */
    private View mEmptyView;

    public NewsListFragment() {

    }

    /**
     * The curType given here is passed as the type argument of every GetNewsReq; it is kept in the
     * arguments too, where initData reads it, so a fragment that the system recreates with the
     * no-argument constructor keeps it.
     */
    public NewsListFragment(String curType) {
        mCurType = curType;
        Bundle bundle = new Bundle();
        bundle.putString("curType", curType);
        setArguments(bundle);
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_news_list;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData(Bundle bundle) {
        // A bundle with no curType entry leaves mCurType null here, replacing any value the
        // constructor set.
        mCurType = bundle.getString("curType");
        mRefersher = findViewById(R.id.swipe);
        mRefersher.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefersher.setOnRefreshListener(this);
        mRvNews = findViewById(R.id.rv_news_list);
        mRvNews.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new NewsListAdapter(null);
        // Asks for the current page without changing it, since setData already moved page past the
        // last loaded one.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(false);
            }
        });//开启自动加载功能 ，此处可以写是否需要自动加载
        mRvNews.setAdapter(mAdapter);
        mAdapter.setOnItemClickedListenner(new NewsListAdapter.OnItemClickedListenner() {
            @Override
            public void onItemClick(NewsBean.ListBean newsBean) {
                // A jump URL wins over inline content; an item with neither only gets a toast.
                if (!TextUtils.isEmpty(newsBean.getJumpUrl())) {
                    StartWebviewUtil.startWebview(getActivity(), getString(R.string.string_service_qhybfwpt), newsBean.getJumpUrl());
                } else if (!TextUtils.isEmpty(newsBean.getCont())) {
                    NewsDetailActivity.actionStart(getActivity(), newsBean);
                } else {
                    ToastUtils.showLongToast("暂无详情");
                }
            }
        });

        mEmptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        mEmptyView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(true);
            }
        });
        //数据请求
        loadData(true);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    /**
     * @param isRefresh 是否刷新
     */
    private void loadData(final boolean isRefresh) {

        // Offline, no request is sent and page stays unchanged, so a retry asks for the same page.
        // Only a load-more attempt is marked failed, 30 ms later through a Handler.
        if (!NetWorkUtil.isNetworkConnected(getActivity())) {
            ToastUtils.showShortToast(getString(R.string.string_network_error));
            mRefersher.setRefreshing(false);
            if (!isRefresh) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //置为加载失败
                        mAdapter.loadMoreFail();
                    }
                }, 30);
            }
            return;
        }

        // A refresh restarts at page 1 and turns load-more off until a callback turns it back on,
        // so a scroll cannot ask for a next page while the list is replaced.
        if (isRefresh) {
            page = 1;
            mAdapter.setEnableLoadMore(false);//禁用加载更多
        }
        //请求数据
        new GetNewsReq() {
            @Override
            public void onGetNewsDataSuc(NewsBean newsBean) {
                try {
                    // Shadows the isRefresh argument: a success counts as a refresh when no page
                    // has loaded since the last reset, e.g. page 1 right after loadData(true).
                    boolean isRefresh = (page == 1);
                    // A null body on a later page is taken as an empty page, which ends load-more.
                    if (isRefresh && newsBean == null) {
                        mAdapter.setEmptyView(mEmptyView);
                    } else {
                        setData(newsBean == null ? null : newsBean.getList(), isRefresh);
                    }
                    if (isRefresh) {
                        mAdapter.setEnableLoadMore(true);//恢复加载更多
                        mRefersher.setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetNewsDataFail(String errorMsg) {
                // Unlike the success path, this uses the isRefresh argument given to loadData.
                if (isRefresh) {
                    mAdapter.setEnableLoadMore(true);//恢复加载更多
                    mRefersher.setRefreshing(false);
                } else {
                    //置为加载失败
                    mAdapter.loadMoreFail();
                }

                // An empty error message shows the empty view with its retry button; a non-empty
                // one changes nothing else here.
                if (TextUtils.isEmpty(errorMsg)) {
                    mAdapter.setEmptyView(mEmptyView);
                }
            }
        }.getNews(mCurType, page);
    }

    private void setData(List<NewsBean.ListBean> beans, boolean isRefresh) {
        try {
            // The page advances even for a null or empty list; a refresh returning 10 items leaves
            // page at 2.
            page++;
            int size = (beans == null) ? 0 : beans.size();
            if (isRefresh) {
                //刷新设置数据
                mAdapter.setNewData(beans);
                if (size == 0) {
                    mAdapter.setEmptyView(mEmptyView);
                }
            } else {
                //加载更多
                if (size > 0) {
                    mAdapter.addData(beans);
                }
            }
            // With PAGE_SIZE 10, a page of 7 items calls loadMoreEnd. A full page of 10 calls
            // loadMoreComplete, so the next scroll asks for the following page.
            if (size < PAGE_SIZE) {
                //第一页如果不够一页就不显示没有更多数据布局
                mAdapter.loadMoreEnd(isRefresh);
            } else {
                mAdapter.loadMoreComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initOnceData() {

    }
}
