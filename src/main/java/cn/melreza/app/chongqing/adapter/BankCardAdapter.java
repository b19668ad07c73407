/*
 * Adapter over a list of strings using the bank-card row layout; convert binds nothing, so each
 * row shows only what the layout defines.
 */
package cn.melreza.app.chongqing.adapter;

import cn.melreza.app.chongqing.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BankCardAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public BankCardAdapter(List<String> data) {
        super(R.layout.list_item_bank, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
