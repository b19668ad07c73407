/*
 * Shows one type of message as a paged list with pull-to-refresh and load-more, fetched through
 * MessageCenterReq ten items a page. onResume, a pull, the empty view's retry button and
 * login_suc_event all go through onRefresh, which resets to page one; load-more raises page, and
 * the request callbacks replace, append or end the list depending on whether pageNum is one. For
 * TYPE_YWXX or a logged-out user no request is sent and only the spinner is stopped;
 * logout_suc_event empties the list.
 */
package cn.melreza.app.chongqing.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.adapter.MessageCenterNewAdapter;
import cn.melreza.app.chongqing.apireq.MessageCenterReq;
import cn.melreza.app.chongqing.model.MessageBean;
import cn.melreza.app.chongqing.ui.MessageCenterDetailActivity;

import com.dorleren.baseandroiddevlibrary.fragment.BaseFragment;
import com.dorleren.baseandroiddevlibrary.user.UserController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final int TYPE_YWXX = 1;
    private SwipeRefreshLayout mRefersher;
    private View mEmptyView;
    private MessageCenterNewAdapter mAdapter;
    public static final int TYPE_XTTZ = 2;
    /**
     * Defaults to TYPE_YWXX, the type for which getMsgList sends no request.
     */
    int type = TYPE_YWXX;

    public static Fragment newInstance(int type) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        // initData reads type back from the arguments, so a fragment recreated by the system
        // keeps it.
        fragment.type = type;
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume reloads page one each time the screen comes back to the
        // front.
        onRefresh();
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_message_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        type = savedInstanceState.getInt("type");
    }

    @Override
    protected void initOnceData() {


    }

    @Override
    protected void initView(View view) {
        EventBus.getDefault().register(this);
        mRefersher = findViewById(R.id.swipe);
        mRefersher.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefersher.setOnRefreshListener(this);
        initRecyler();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String msg) {
        if (msg.equals("login_suc_event")) {
            onRefresh();
        } else if (msg.equals("logout_suc_event")) {
            // Passing null empties the adapter, so its empty view shows.
            mAdapter.setNewData(null);
        }
    }

    private void initRecyler() {
        mRecyclerView = findViewById(R.id.rv_msg);
        this.mAdapter = new MessageCenterNewAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        this.mAdapter.setOnLoadMoreListener(() -> {
            // Page is advanced before the request and rolled back when it fails, so a retry asks
            // for the same page again.
            page++;
            getMsgList(page, 10);
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            MessageBean.ListBean listBean = mAdapter.getItem(position);
            // Stamps this list's type on the item before handing it to the detail screen.
            listBean.setType(type);
            MessageCenterDetailActivity.actionStart(getActivity(), listBean);
        });
        this.mEmptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        mEmptyView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        mAdapter.setEmptyView(mEmptyView);
    }

    private RecyclerView mRecyclerView;
    private List<MessageBean.ListBean> msgLists = new ArrayList<>();
    /**
     * Last requested page: reset to 1 by onRefresh, raised by load-more, and lowered again when a
     * later page fails.
     */
    private int page = 1;

    @Override
    public void onRefresh() {
        this.page = 1;
        mRefersher.setRefreshing(true);
        // Load-more is switched off while page one is being fetched, so no load-more request
        // starts during it.
        mAdapter.setEnableLoadMore(false);
        getMsgList(page, 10);
    }

    /**
     * pageNum is captured by the callbacks, so each response is handled as the page it asked for,
     * whatever page holds by the time it arrives.
     */
    private void getMsgList(int pageNum, int pageSize) {
        if (TYPE_YWXX == type) {
            mRefersher.setRefreshing(false);
            return;
        }
        if (!UserController.isLogin()) {
            mRefersher.setRefreshing(false);
            return;
        }
        new MessageCenterReq() {
            @Override
            public void onMsgListSuc(List<MessageBean.ListBean> list) {
                mRefersher.setRefreshing(false);
                if (list != null && list.size() > 0) {
                    // Page one replaces the list; a later page is appended and the load-more
                    // footer completed so it can fire again. An empty page one clears the list,
                    // and an empty later page marks the end so load-more stops.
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
            public void onMsgListFail(String errorMsg) {
                // A failed first page clears the list and turns load-more back on; a failed later
                // page rolls page back and shows the load-more failure state.
                if (pageNum == 1) {
                    mAdapter.setNewData(null);
                    mAdapter.setEnableLoadMore(true);
                } else {
                    page--;
                    mAdapter.loadMoreFail();
                }

                mRefersher.setRefreshing(false);
            }
        }.getMsgList(pageNum, pageSize, type);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
