/*
 * Fills the home service grid, where each entry shows its icon and name and a tap is reported as
 * onSerClicked. The last position is the exception: it always shows the fixed "more" icon and the
 * text "全部", and a tap is reported as onMoreClicked. The last entry's own icon and name are
 * therefore never displayed.
 */
package cn.melreza.app.chongqing.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.MenuData;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorleren.baseandroiddevlibrary.utils.GlideUtil;

import java.util.List;

public class HomeMenuAdapter extends BaseQuickAdapter<MenuData, BaseViewHolder> {
    Context context;
    OnSubItemClickedListenner onSubItemClickedListenner;

    public void setOnSubItemClickedListenner(HomeMenuAdapter.OnSubItemClickedListenner onSubItemClickedListenner) {
        this.onSubItemClickedListenner = onSubItemClickedListenner;
    }

    public HomeMenuAdapter(Context context, List<MenuData> data) {
        super(R.layout.home_ser_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MenuData item) {
        try {
            View item_view = helper.getView(R.id.rl_item);
            // The check uses the adapter position against the data size. For example, with 8
            // entries only index 7 becomes the "全部" tile.
            if (helper.getAdapterPosition() == mData.size() - 1) {
                helper.setImageResource(R.id.iv_icon, R.mipmap.home_more);
                helper.setText(R.id.tv_name, "全部");
                item_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSubItemClickedListenner != null) {
                            onSubItemClickedListenner.onMoreClicked();
                        }
                    }
                });
            } else {
                ImageView icon = helper.getView(R.id.iv_icon);
                GlideUtil.showFitCenter(mContext, item.getIcon(), icon, R.mipmap.menu_default);
                helper.setText(R.id.tv_name, item.getItemName());
                item_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSubItemClickedListenner != null) {
                            onSubItemClickedListenner.onSerClicked(item);
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onSerClicked is called for each ordinary entry, and onMoreClicked is called for the trailing
     * "全部" tile.
     */
    public interface OnSubItemClickedListenner {
        void onSerClicked(MenuData item);

        void onMoreClicked();
    }
}
