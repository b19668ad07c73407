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

/**
 * 特色服务：每项显示图标、标题和描述
 */
public class JyAdapter extends BaseQuickAdapter<MenuData, BaseViewHolder> {
    Context context;
    OnSubItemClickedListenner onSubItemClickedListenner;

    public void setOnSubItemClickedListenner(OnSubItemClickedListenner onSubItemClickedListenner) {
        this.onSubItemClickedListenner = onSubItemClickedListenner;
    }

    public JyAdapter(Context context, List<MenuData> data) {
        super(R.layout.list_item_jy, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MenuData item) {
        ImageView icon = helper.getView(R.id.iv_icon);
        GlideUtil.showFitCenter(context, item.getIcon(), icon, 0);
        helper.setText(R.id.tv_maintitle, item.getItemName());
        helper.setText(R.id.tv_sub_title, item.getMenuDscr());
        helper.getView(R.id.rl_containner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSubItemClickedListenner != null) {
                    onSubItemClickedListenner.onItemCLicked(item);
                }
            }
        });
    }

    public interface OnSubItemClickedListenner {
        void onItemCLicked(MenuData bean);
    }
}
