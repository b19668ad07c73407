/*
 * Shows service groups. Each outer row has a title and a nested two-column grid of that group's
 * menu items; the grid cannot scroll vertically, so scrolling is left to the outer list. A tap on
 * a grid cell arrives through the inner BsznAdapter's callback and is forwarded, with the tapped
 * MenuData, to the single listener set on this adapter, which is read when the cell is tapped.
 */
package cn.melreza.app.chongqing.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.decoration.NoScrollerGridLayoutManager;
import cn.melreza.app.chongqing.model.MenuData;
import cn.melreza.app.chongqing.model.ServiceBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 服务列表：每组一个标题和一格不滚动的菜单（便民服务的格子样式）
 */
public class ServiceAdapter extends BaseQuickAdapter<ServiceBean, BaseViewHolder> {
    Context context;
    OnSerClickedListenenr onSerClickedListenenr;

    public void setOnSerClickedListenenr(OnSerClickedListenenr onSerClickedListenenr) {
        this.onSerClickedListenenr = onSerClickedListenenr;
    }

    public ServiceAdapter(Context context, List<ServiceBean> data) {
        super(R.layout.list_item_service, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceBean item) {
        helper.setText(R.id.tv_service_title, item.getTitle());
        RecyclerView rv = helper.getView(R.id.rv_service_item);
        // A new layout manager and inner adapter are built on every bind, so a recycled row shows
        // its current group's items.
        rv.setLayoutManager(new NoScrollerGridLayoutManager(context, 2));
        BsznAdapter subAdapter = new BsznAdapter(context, item.getServicedata());
        subAdapter.setOnBsznClickListenner(new BsznAdapter.OnBsznClickListenner() {
            @Override
            public void onBsznClicked(MenuData menuData) {
                if (onSerClickedListenenr != null) {
                    onSerClickedListenenr.onSerClicked(menuData);
                }
            }
        });
        rv.setAdapter(subAdapter);
    }

    public interface OnSerClickedListenenr {
        void onSerClicked(MenuData menuData);
    }
}
