/*
 * Shows menu entries, each with an icon loaded from the entry's icon value and its item name. A
 * tap on the whole row is forwarded to an optional listener set through setOnBsznClickListenner.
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

public class BsznAdapter extends BaseQuickAdapter<MenuData, BaseViewHolder> {

    OnBsznClickListenner onBsznClickListenner;
    Context context;

    public void setOnBsznClickListenner(OnBsznClickListenner onBsznClickListenner) {
        this.onBsznClickListenner = onBsznClickListenner;
    }

    public BsznAdapter(Context context, List<MenuData> data) {
        super(R.layout.list_item_bszn, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MenuData item) {
        ImageView imageView = helper.getView(R.id.iv_lable);
        GlideUtil.showFitCenter(context, item.getIcon(), imageView, 0);
        helper.setText(R.id.tv_name, item.getItemName());
        // A new click listener is attached on every bind so that it captures this row's current
        // item. The listener field is read at click time, so a listener set after binding is still
        // used.
        helper.getView(R.id.rl_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made while no listener is set are ignored.
                if (onBsznClickListenner != null) {
                    onBsznClickListenner.onBsznClicked(item);
                }
            }
        });
    }

    public interface OnBsznClickListenner {
        void onBsznClicked(MenuData item);
    }
}
