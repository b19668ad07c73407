/*
 * Lists news items: each row shows a title and a creation time, and a tap hands that row's own
 * item to the listener set through setOnItemClickedListenner. The listener is read when a row is
 * tapped, so it may be set after rows are bound; with none set, taps do nothing.
 */
package cn.melreza.app.chongqing.adapter;

import android.view.View;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.NewsBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 资讯列表：标题和发布时间
 */
public class NewsListAdapter extends BaseQuickAdapter<NewsBean.ListBean, BaseViewHolder> {
    OnItemClickedListenner onItemClickedListenner;

    public void setOnItemClickedListenner(OnItemClickedListenner onItemClickedListenner) {
        this.onItemClickedListenner = onItemClickedListenner;
    }

    public NewsListAdapter(List<NewsBean.ListBean> data) {
        super(R.layout.list_item_news, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final NewsBean.ListBean item) {
        helper.setText(R.id.tv_news_title, item.getTitle());
        helper.setText(R.id.tv_news_time, item.getCrteTime());
        // A new listener is made on each bind and captures this row's item, so a recycled view
        // reports the item it currently shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickedListenner != null) {
                    onItemClickedListenner.onItemClick(item);
                }
            }
        });
    }

    public interface OnItemClickedListenner {
        void onItemClick(NewsBean.ListBean newsBean);
    }
}
