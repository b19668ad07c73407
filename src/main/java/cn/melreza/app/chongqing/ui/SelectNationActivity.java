/*
 * Shows countries grouped by initial letter, with sticky group headers and a letter bar, and
 * returns the tapped country's three-letter code and name as the activity result. The list comes
 * from CountrySingleton's cache when that is not empty, and otherwise from GetNationListReq. In
 * that case the groups are flattened into showCountryBeans, and each group's letter and size are
 * recorded in the singleton. configStickHeader then binds the header decoration, the adapter and
 * the letter bar to that one list. initData uses views looked up in initView, so it needs initView
 * to have run first.
 */
package cn.melreza.app.chongqing.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.adapter.CountryAdapter;
import cn.melreza.app.chongqing.adapter.CountryHeaderAdapter;
import cn.melreza.app.chongqing.apireq.GetNationListReq;
import cn.melreza.app.chongqing.model.CountryBean;
import cn.melreza.app.chongqing.model.CountryWrapperBean;
import cn.melreza.app.chongqing.util.CountrySingleton;
import cn.melreza.app.chongqing.util.StickyHeaderDecoration;
import cn.melreza.app.chongqing.views.QuickAlphabeticBar;

import com.jaeger.library.StatusBarUtil;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectNationActivity extends BaseActivity {

    /**
     * The one list shared by the adapter, the header adapter and the click handler; it is cleared
     * and refilled in place, never replaced.
     */
    private ArrayList<CountryBean> showCountryBeans = new ArrayList<>();
    private CountryAdapter countryAdapter;
    private StickyHeaderDecoration stickyHeaderDecoration = null;
    private RecyclerView rvCountry;
    private TextView tvIndex;
    private QuickAlphabeticBar quickLetterBar;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_nation_select;
    }

    @Override
    protected void initData() {
        rvCountry.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        countryAdapter = new CountryAdapter();
        countryAdapter.bindToRecyclerView(rvCountry);
        quickLetterBar.setColor(getResources().getColor(R.color.qhyb_303133));
        getNations();
        countryAdapter.setOnItemClickListener((adapter, view, position) -> {
            // position indexes showCountryBeans. This only holds because the adapter is given that
            // same list in configStickHeader.
            CountryBean countryBean = showCountryBeans.get(position);
            if (countryBean == null) {
                return;
            }
            Intent data = new Intent();
            // These extra keys match the ones RegistActivity.onActivityResult reads.
            data.putExtra("nation_code", countryBean.getThreeLettrtCode());
            data.putExtra("nation_name", countryBean.getNatChnAbbrName());
            setResult(RESULT_OK, data);
            finish();
        });

        findViewById(R.id.iv_back).setOnClickListener((v) -> finish());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setLightMode(SelectNationActivity.this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(SelectNationActivity.this, Color.WHITE, 1);

        TextView tvTitle = findViewById(R.id.tv_centertitle);
        tvTitle.setText("选择国家或地区");
        rvCountry = findViewById(R.id.recyclerView);
        tvIndex = findViewById(R.id.tvIndex);
        quickLetterBar = findViewById(R.id.quickLetterBar);
    }

    /**
     * 获取国家数据
     */
    private void getNations() {
        ArrayList<CountryBean> cacheCountryBeans = CountrySingleton.getInstance().getCacheCountryBeans();
        // An empty cache triggers the request; a failed request only shows a toast and leaves the
        // list empty.
        if (cacheCountryBeans.isEmpty()) {
            new GetNationListReq() {

                @Override
                public void onGetNationListSuc(List<CountryWrapperBean> wrapperBean) {
                    showCountryBeans.clear();
                    // 把国家按首字母分类
                    for (int i = 0; i < wrapperBean.size(); i++) {
                        // Each group is handled on its own, so one that throws is skipped and the
                        // remaining groups still load.
                        try {
                            List<CountryBean> data = wrapperBean.get(i).getData();
                            showCountryBeans.addAll(data);
                            // Counts give group boundaries in order; for example groups A with 3
                            // and B with 2 put rows 0–2 under A and rows 3–4 under B. The letter
                            // bar receives these through getWords.
                            CountrySingleton.getInstance().putWords(wrapperBean.get(i).getIniti(), data.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Stores the list so that later openings can take the cache branch and skip
                    // the request.
                    CountrySingleton.getInstance().setCountryBeans(showCountryBeans);

                    configStickHeader();
                }

                @Override
                public void onGetNationListFail(String errorMsg) {
                    ToastUtils.showShortToast(errorMsg);
                }
            }.getNationList();

        } else {
            showCountryBeans.clear();
            showCountryBeans.addAll(cacheCountryBeans);
            configStickHeader();

        }

    }

    /**
     * 设置头部文字
     */
    private void configStickHeader() {
        // The old decoration is removed first so that repeated calls do not stack header drawers
        // on the list.
        if (stickyHeaderDecoration != null) {
            rvCountry.removeItemDecoration(stickyHeaderDecoration);
        }
        stickyHeaderDecoration = new StickyHeaderDecoration(new CountryHeaderAdapter(this, showCountryBeans));
        // 不显示 group 之间的间隔
        stickyHeaderDecoration.setIncludeHeader(false);
        rvCountry.addItemDecoration(stickyHeaderDecoration);

        // The adapter receives the same list the header adapter uses, so a row's position maps to
        // the same country in both.
        countryAdapter.setNewData(showCountryBeans);

        configQuickBar();
    }

    /**
     * 设置快捷导航
     */
    private void configQuickBar() {
        quickLetterBar.init(rvCountry, tvIndex, CountrySingleton.getInstance().getWords());
    }

}
