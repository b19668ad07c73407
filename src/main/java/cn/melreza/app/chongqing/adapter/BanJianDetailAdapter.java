/*
 * Draws a vertical timeline row for each string entry. The connector line above the first row and
 * the line below the last row are hidden. The row at position 2 is drawn in blue and every other
 * row in dark gray. The item string itself is not bound here.
 */
package cn.melreza.app.chongqing.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.widget.MsgView;

public class BanJianDetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public BanJianDetailAdapter() {
        super(R.layout.list_item_bid_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        View lineTop = helper.getView(R.id.line_top);
        View lineBottom = helper.getView(R.id.line_bottom);
        TextView tv_date = helper.getView(R.id.tv_date);
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_status = helper.getView(R.id.tv_status);
        MsgView mv_dot = helper.getView(R.id.mv_dot);

        // Position 0 is tested first, so in a one-item list that row hides its top line and shows
        // its bottom line, even though it is also the last row.
        if (helper.getLayoutPosition() == 0) {
            lineTop.setVisibility(View.INVISIBLE);
            lineBottom.setVisibility(View.VISIBLE);
        } else if (helper.getLayoutPosition() == mData.size() - 1) {
            lineTop.setVisibility(View.VISIBLE);
            lineBottom.setVisibility(View.INVISIBLE);
        } else {
            lineTop.setVisibility(View.VISIBLE);
            lineBottom.setVisibility(View.VISIBLE);
        }

        // The fixed position 2 is the third row. For example, in a list of five, only that row
        // turns blue, and a list shorter than three has no blue row.
        if (helper.getLayoutPosition() == 2) {
            tv_date.setTextColor(Color.parseColor("#3B71E8"));
            tv_time.setTextColor(Color.parseColor("#3B71E8"));
            tv_status.setTextColor(Color.parseColor("#3B71E8"));
            mv_dot.setBackgroundColor(Color.parseColor("#3B71E8"));
        } else {
            tv_date.setTextColor(Color.parseColor("#303133"));
            tv_time.setTextColor(Color.parseColor("#303133"));
            tv_status.setTextColor(Color.parseColor("#303133"));
            mv_dot.setBackgroundColor(Color.parseColor("#303133"));
        }
    }
}
