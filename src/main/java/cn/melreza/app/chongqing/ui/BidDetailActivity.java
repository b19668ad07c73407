/*
 * Shows a detail screen titled with string_bj_sbxq, holding a vertical list drawn by
 * BanJianDetailAdapter; the back button finishes the activity.
 */
package cn.melreza.app.chongqing.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.adapter.BanJianDetailAdapter;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;

import java.util.Arrays;

public class BidDetailActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;

    private BanJianDetailAdapter mAdapter;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_bi_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView tvCenterTitle = findViewById(R.id.tv_centertitle);
        tvCenterTitle.setText(getResources().getString(R.string.string_bj_sbxq));

        findViewById(R.id.iv_back).setOnClickListener(this);

        initRecycler();
    }

    @Override
    protected void initData() {

    }

    /**
     * The adapter and a vertical LinearLayoutManager are both attached before any data is set.
     */
    private void initRecycler() {
        mRecyclerView = findViewById(R.id.rv_detail);
        mAdapter = new BanJianDetailAdapter();

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The list gets seven empty strings, so seven rows appear; what each row shows is up to
        // BanJianDetailAdapter.
        mAdapter.setNewData(Arrays.asList("", "","","","","",""));
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
