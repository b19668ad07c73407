/*
 * Binds the featured menu entries, each with an icon, a title from getItemName and a subtitle from
 * getMenuDscr. A tap on a row's container is reported to an optional listener.
 */
package cn.melreza.app.chongqing.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.MenuData;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorleren.baseandroiddevlibrary.utils.GlideUtil;

import java.util.List;

public class HomeHotAdapter extends BaseQuickAdapter<MenuData, BaseViewHolder> {
    OnSubItemClickedListenner onSubItemClickedListenner;

    public void setOnSubItemClickedListenner(HomeHotAdapter.OnSubItemClickedListenner onSubItemClickedListenner) {
        this.onSubItemClickedListenner = onSubItemClickedListenner;
    }

    public HomeHotAdapter(List<MenuData> data) {
        super(R.layout.list_item_jy, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MenuData item) {
        ImageView icon = helper.getView(R.id.iv_icon);
        // Uses the base adapter's mContext; no context is passed into this adapter.
        GlideUtil.showFitCenter(mContext, item.getIcon(), icon, 0);
        helper.setText(R.id.tv_maintitle, item.getItemName());
        helper.setText(R.id.tv_sub_title, item.getMenuDscr());
        // Each bind replaces the container's previous listener, so a recycled row reports the item
        // it currently shows.
        helper.getView(R.id.rl_containner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While no listener is set, taps do nothing.
                if (onSubItemClickedListenner != null) {
                    onSubItemClickedListenner.onItemCLicked(item);
                }
            }
        });
    }

    public interface OnSubItemClickedListenner {
        void onItemCLicked(MenuData item);
    }
}
