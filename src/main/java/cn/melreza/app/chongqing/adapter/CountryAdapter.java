/*
 * Lists country entries, binding each entry's getNatChnAbbrName value to the row's text view.
 */
package cn.melreza.app.chongqing.adapter;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.CountryBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CountryAdapter extends BaseQuickAdapter<CountryBean, BaseViewHolder> {
    public CountryAdapter() {
        super(R.layout.rv_item_country);
    }

    @Override
    protected void convert(BaseViewHolder helper, CountryBean item) {
        helper.setText(R.id.tvCountry, item.getNatChnAbbrName());
    }
}
