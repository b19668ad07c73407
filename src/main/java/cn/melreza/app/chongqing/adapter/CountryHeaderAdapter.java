/*
 * Supplies sticky section headers for the country list. Rows that share the same getIniti value
 * get the same header id, and the header view displays that value. The positions passed in are
 * looked up in the list given to the constructor.
 */
package cn.melreza.app.chongqing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.CountryBean;
import cn.melreza.app.chongqing.util.StickyHeaderDecoration;

import java.util.ArrayList;

public class CountryHeaderAdapter implements StickyHeaderDecoration.IStickyHeaderAdapter<CountryHeaderAdapter.HeaderHolder> {
    private Context context;
    private ArrayList<CountryBean> items;

    public CountryHeaderAdapter(Context context, ArrayList<CountryBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public long getHeaderId(int position) {
        try {
            // The id is the string's hashCode, so all entries with equal getIniti strings get
            // equal ids. Two different strings with the same hash code would also share one
            // header.
            return items.get(position).getIniti().hashCode();
        } catch (Exception e){
            e.printStackTrace();
            return -1;
        }

    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_item_country_header, viewGroup, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewholder, int position) {
        // Unlike getHeaderId, this call is not wrapped in a try, so any exception here propagates
        // to the caller.
        viewholder.tvLetter.setText(items.get(position).getIniti());
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView tvLetter;

        public HeaderHolder(View itemView) {
            super(itemView);
            tvLetter = itemView.findViewById(R.id.tvLetter);
        }
    }

}
