/*
 * Supplies the rows for the home page's scrolling notice. getItemCount treats a null list as
 * empty. getView builds one single-line, end-ellipsized, 14sp TextView per news item, showing that
 * item's marquee message. All rows share the single listener held in the field, read when a row is
 * tapped, so setClick can be called after the rows are built; the callback receives no item, only
 * the fact that a row was tapped.
 */
package cn.melreza.app.chongqing.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.NewsBean;

import java.util.List;

/**
 * 首页滚动公告：每条资讯一行标题，点击任一行回调 OnMarQueeClick
 */
public class MarqueeViewAdapter {
    private List<NewsBean.ListBean> data;
    private OnMarQueeClick click;

    public MarqueeViewAdapter(List<NewsBean.ListBean> data) {
        this.data = data;
    }

    /**
     * May be set after the adapter is handed to XMarqueeView: the rows read it when tapped.
     */
    public void setClick(OnMarQueeClick click) {
        this.click = click;
    }

    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public View getView(ViewGroup parent, int position) {
        TextView tv = new TextView(parent.getContext());
        // Fills the parent so that CENTER_VERTICAL centres the text within the marquee's row
        // height.
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(parent.getResources().getColor(R.color.qhyb_303133));
        tv.setText(data.get(position).marqueeMessage());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.onClick();
                }
            }
        });
        return tv;
    }

    public interface OnMarQueeClick {
        void onClick();
    }
}
