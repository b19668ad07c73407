/*
 * Lists messages in a swipe-to-refresh RecyclerView, fetching pages of 10 through MessageCenterReq
 * with a last argument of 1. onRefresh resets to page 1 and replaces the list, while the adapter's
 * load-more callback moves the page field forward and appends. Both paths end in getMsgList, whose
 * callbacks stop the spinner and update the adapter's load-more state. A refresh runs on every
 * resume, and tapping an item opens MessageCenterDetailActivity with that message.
 */
package cn.melreza.app.chongqing.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.adapter.MessageCenterNewAdapter;
import cn.melreza.app.chongqing.apireq.MessageCenterReq;
import cn.melreza.app.chongqing.model.MessageBean;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 消息中心
 */
public class MessageCenterNewActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private MessageCenterNewAdapter mAdapter;
    private List<MessageBean.ListBean> msgLists = new ArrayList<>();
    /**
     * One-based number of the last page requested; only onRefresh, the load-more listener and the
     * failure rollback change it.
     */
    private int page =1;
    private SwipeRefreshLayout mRefersher;
    private View mEmptyView;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_message_center_new;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_centertitle)).setText(getResources().getString(R.string.string_msg));

        mRefersher = findViewById(R.id.swipe);
        mRefersher.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefersher.setOnRefreshListener(this);
        initRecyler();
    }

    private void initRecyler() {
        mRecyclerView = findViewById(R.id.rv_msg);
        mAdapter = new MessageCenterNewAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(() -> {
            // page is incremented before the request and rolled back when it fails, so a retry
            // asks for the same page again.
            getMsgList(++page,10);
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            MessageCenterDetailActivity.actionStart(this,mAdapter.getItem(position));
        });
        // The adapter shows this view when it has no items; its retry text runs a full refresh.
        mEmptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        mEmptyView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        mAdapter.setEmptyView(mEmptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen comes back to the front, for example after a
        // message detail is closed.
        onRefresh();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        page =1;
        mRefersher.setRefreshing(true);
        // Load-more is switched off while page 1 loads, so a load-more request does not start
        // during the refresh.
        mAdapter.setEnableLoadMore(false);
        getMsgList(page,10);
    }

    private void getMsgList(int pageNum,int pageSize){
        // The callbacks capture pageNum, so each reply is handled for the page it asked for even
        // if the page field has moved since.
        new MessageCenterReq() {
            @Override
            public void onMsgListSuc(List<MessageBean.ListBean> listBean) {
                mRefersher.setRefreshing(false);
                // A null or empty reply ends paging with loadMoreEnd on any page; for page 1 the
                // items already shown stay in place.
                if (null==listBean||listBean.size()<=0){
                    mAdapter.loadMoreEnd();
                }else {
                    // Page 1 replaces the adapter data; later pages append and report that this
                    // load has finished.
                    if (pageNum==1){
                        mAdapter.setNewData(listBean);
                    }else {
                        mAdapter.addData(listBean);
                        mAdapter.loadMoreComplete();
                    }
                }

            }

            @Override
            public void onMsgListFail(String errorMsg) {
                mRefersher.setRefreshing(false);
                ToastUtils.showShortToast(errorMsg);
                // Only later pages are rolled back: with page at 3, a failure sets it to 2 and
                // marks load-more failed, while a failed first page just stops the spinner and
                // shows the toast, because onRefresh sets page to 1 anyway.
                if (pageNum > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        }.getMsgList(pageNum,pageSize,1);
    }


}
