/*
 * Adapter over strings that starts with no data, since null is passed to the base. Its convert
 * binds nothing, so each row shows only the test layout.
 */
package cn.melreza.app.chongqing.adapter;

import cn.melreza.app.chongqing.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HomeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public HomeAdapter() {
        super(R.layout.test_brvah_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
