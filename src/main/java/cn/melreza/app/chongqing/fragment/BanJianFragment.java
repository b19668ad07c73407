/*
 * Shows a paged list, fetched by GetMybjReq for the type given to newInstance, with
 * pull-to-refresh and scroll-to-load-more. onRefresh resets to page 1 and disables load-more, and
 * getBjList requests one page. Its callbacks replace the adapter data for page 1 or append it for
 * later pages. The shared page counter is advanced by the load-more listener and rolled back when
 * that load fails. A "changebjlx" String event on the default EventBus also triggers a full
 * refresh.
 */
package cn.melreza.app.chongqing.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.adapter.BanJianAdapter;
import cn.melreza.app.chongqing.apireq.GetMybjReq;
import cn.melreza.app.chongqing.model.WdbjBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorleren.baseandroiddevlibrary.fragment.BaseFragment;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BanJianFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private int page = 1;
    private int pageSize = 10;
    private int bjType;

    private SwipeRefreshLayout mRefersher;
    private RecyclerView mRvSysMsg;
    private BanJianAdapter mAdapter;
    private View mEmptyView;


    /**
     * bjType is set both in the arguments and on the field; initView reads it back from the
     * arguments, so a fragment recreated by the system keeps its type.
     */
    public static Fragment newInstance(int bjType) {

        BanJianFragment fragment = new BanJianFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bjType", bjType);
        fragment.bjType = bjType;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_sys_msg;
    }

    @Override
    protected void initView(View view) {
        // Paired with the unregister in onDestroy; onMessageEvent receives events only between
        // these two calls.
        EventBus.getDefault().register(this);
        bjType = getArguments().getInt("bjType");

        mRefersher = findViewById(R.id.swipe);
        mRefersher.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefersher.setOnRefreshListener(this);

        initRecycler();
        // Must follow initRecycler, because onRefresh uses mAdapter to turn off load-more.
        onRefresh();
    }

    private void initRecycler() {
        mRvSysMsg = findViewById(R.id.rv_sysmsg);
        mRvSysMsg.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new BanJianAdapter();
        mRvSysMsg.setAdapter(mAdapter);


        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is incremented before the request and rolled back on failure, so
                // loadMoreFail's retry asks for the same page again.
                getBjList(++page, pageSize);
            }
        });
        mEmptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        mEmptyView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        // The adapter shows this when its data is empty, for example after setNewData(null) for an
        // empty or failed first page; the retry button reloads from page 1.
        mAdapter.setEmptyView(mEmptyView);


    }

    /**
     * pageNum is final so the callbacks can tell a first-page result, which replaces the data,
     * from a load-more result, which is appended.
     */
    private void getBjList(final int pageNum, int pageSize) {
        new GetMybjReq(){

            @Override
            public void onGetBjListSuc(WdbjBean response) {
                mRefersher.setRefreshing(false);
                dismissLoading();
                List<WdbjBean.ListBean> list = response.getList();
                // A null or empty list ends the current mode: on page 1 it clears the data so the
                // empty view appears, and on a later page loadMoreEnd tells the adapter there are
                // no further pages.
                if (list != null && list.size() > 0) {
                    if (pageNum == 1) {
                        mAdapter.setNewData(list);
                    } else {
                        mAdapter.addData(list);
                        mAdapter.loadMoreComplete();
                    }
                } else {
                    if (pageNum == 1) {
                        mAdapter.setNewData(null);
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onGetBjListFail(String errorMsg) {
                // A failed first page clears the list and turns load-more back on after onRefresh
                // disabled it; a failed later page marks the load-more footer as failed.
                if (pageNum == 1) {
                    mAdapter.setNewData(null);
                    mAdapter.setEnableLoadMore(true);
                } else {
                    page--;
                    mAdapter.loadMoreFail();
                }
                mRefersher.setRefreshing(false);
                dismissLoading();
                ToastUtils.showShortToast(errorMsg);
            }
        }.getBj(pageNum,bjType);
    }

    @Override
    protected void initOnceData() {
    }

    @Override
    protected void initData(Bundle arguments) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        // Any other String posted on the default bus is ignored.
        if (event.equals("changebjlx")) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while page 1 is in flight, so a scroll cannot request page 2
        // against stale data; for example, after pages 1 to 3 were loaded, page goes from 3 back
        // to 1.
        page = 1;
        mRefersher.setRefreshing(true);
        mAdapter.setEnableLoadMore(false);
        getBjList(page, pageSize);
    }
}
