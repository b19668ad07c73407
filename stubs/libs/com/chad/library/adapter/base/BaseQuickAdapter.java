// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): list adapter with header, footer, empty view and load-more.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Rows in order: header (all header views in one vertical layout), then the data rows or the empty
 * view when there is no data, then the footer, then the load-more row.
 * K must be BaseViewHolder itself: every row is held by a plain BaseViewHolder.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = 0x111, LOADING_VIEW = 0x222, FOOTER_VIEW = 0x333, EMPTY_VIEW = 0x555;
    // 加载更多的状态
    private static final int STATUS_DEFAULT = 1, STATUS_LOADING = 2, STATUS_FAIL = 3, STATUS_END = 4;

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private LinearLayout mHeaderLayout, mFooterLayout;
    private FrameLayout mEmptyLayout;
    private OnItemClickListener mOnItemClickListener;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mLoadMoreEndGone;
    private int mLoadMoreStatus = STATUS_DEFAULT;

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    /**
     * Replaces the data with the given list itself (null clears it) and re-arms load-more.
     */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (mRequestLoadMoreListener != null) {
            mLoadMoreEnable = true;
            mLoadMoreStatus = STATUS_DEFAULT;
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * A position outside the data throws here, whereas the library's getItem returns null for it.
     */
    public T getItem(int position) {
        return mData.get(position);
    }

    public int addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = newWrapper(header.getContext());
        }
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
        return mHeaderLayout.getChildCount() - 1;
    }

    public int addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = newWrapper(footer.getContext());
        }
        mFooterLayout.addView(footer);
        notifyDataSetChanged();
        return mFooterLayout.getChildCount() - 1;
    }

    /**
     * The empty view fills the list (between header and footer) while there is no data.
     */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    /**
     * This only sets the adapter; the library also keeps the RecyclerView and throws when asked to
     * bind a second time.
     */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Turns load-more on: when the load-more row after the last item is bound, the listener is
     * called once, until loadMoreComplete/loadMoreFail/loadMoreEnd says how it went.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mRequestLoadMoreListener = listener;
        mLoadMoreEnable = true;
        mLoadMoreStatus = STATUS_DEFAULT;
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
        notifyDataSetChanged();
    }

    public void loadMoreComplete() {
        setLoadMoreStatus(STATUS_DEFAULT);
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /**
     * @param gone true hides the "no more data" row
     */
    public void loadMoreEnd(boolean gone) {
        mLoadMoreEndGone = gone;
        setLoadMoreStatus(STATUS_END);
    }

    public void loadMoreFail() {
        setLoadMoreStatus(STATUS_FAIL);
    }

    private void setLoadMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    private LinearLayout newWrapper(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    private boolean isShowEmpty() {
        return mEmptyLayout != null && mData.isEmpty();
    }

    private int getLoadMoreViewCount() {
        boolean hidden = mLoadMoreStatus == STATUS_END && mLoadMoreEndGone;
        return mRequestLoadMoreListener != null && mLoadMoreEnable && !mData.isEmpty() && !hidden ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        int count = getHeaderLayoutCount() + getFooterLayoutCount();
        // While the empty view shows, the header and footer rows still count here; the library by
        // default shows the empty view alone unless setHeaderFooterEmpty turns them on.
        return isShowEmpty() ? count + 1 : count + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - getHeaderLayoutCount();
        if (index < 0) {
            return HEADER_VIEW;
        }
        int body = isShowEmpty() ? 1 : mData.size();
        if (index < body) {
            return isShowEmpty() ? EMPTY_VIEW : 0;
        }
        return index - body < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == HEADER_VIEW) {
            view = detach(mHeaderLayout);
        } else if (viewType == FOOTER_VIEW) {
            view = detach(mFooterLayout);
        } else if (viewType == EMPTY_VIEW) {
            view = detach(mEmptyLayout);
        } else if (viewType == LOADING_VIEW) {
            // A plain text row takes the place of the library's load-more view, which shows a
            // progress spinner while loading.
            TextView loading = new TextView(mContext);
            loading.setGravity(Gravity.CENTER);
            int pad = (int) (14 * mContext.getResources().getDisplayMetrics().density);
            loading.setPadding(pad, pad, pad, pad);
            loading.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 加载失败时点击重试
            loading.setOnClickListener(v -> {
                if (mLoadMoreStatus == STATUS_FAIL) {
                    setLoadMoreStatus(STATUS_DEFAULT);
                }
            });
            view = loading;
        } else {
            view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        }
        final BaseViewHolder holder = new BaseViewHolder(view);
        if (viewType == 0 && mOnItemClickListener != null) {
            view.setOnClickListener(v -> mOnItemClickListener.onItemClick(this, v, holder.getLayoutPosition() - getHeaderLayoutCount()));
        }
        return (K) holder;
    }

    private View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == LOADING_VIEW) {
            if (mLoadMoreStatus == STATUS_DEFAULT) {
                mLoadMoreStatus = STATUS_LOADING;
                mRequestLoadMoreListener.onLoadMoreRequested();
            }
            ((TextView) holder.itemView).setText(mLoadMoreStatus == STATUS_FAIL ? "加载失败，请点我重试"
                    : mLoadMoreStatus == STATUS_END ? "没有更多数据" : "正在加载中...");
        } else if (type == 0) {
            convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }
}
