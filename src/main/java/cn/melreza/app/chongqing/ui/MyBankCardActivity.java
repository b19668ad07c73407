/*
 * Lists bank cards in a RecyclerView inside a pull-to-refresh layout. The list ends with a footer
 * that opens AddCardActivity. The adapter is filled once in initView from four fixed strings, and
 * nothing reloads it later.
 */
package cn.melreza.app.chongqing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.adapter.BankCardAdapter;
import cn.melreza.app.chongqing.decoration.LInearSpacesItemDecoration;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;

import java.util.ArrayList;

/**
 * @fileName: cn.melreza.app.chongqing.ui.MyBankCardActivity.java
 * @description: 我的银行卡activity
 */
public class MyBankCardActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout mRefersher;//刷新

    /**
     * The footer stays last in the list because the adapter keeps it after the items.
     */
    private View mFootView;//尾部-添加银行卡

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        ((TextView)findViewById(R.id.tv_centertitle)).setText(getResources().getString(R.string.string_bank_mycard));
        findViewById(R.id.iv_back).setOnClickListener(this);
        mRefersher = findViewById(R.id.swipe);
        mRefersher.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefersher.setOnRefreshListener(this);
        RecyclerView recyclerView = findViewById(R.id.rv_bank);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a gap of 32 between rows.
        recyclerView.addItemDecoration(new LInearSpacesItemDecoration(32));
        // Builds the strings "第0" to "第3", which the adapter shows as four rows.
        ArrayList<String> list = new ArrayList<>();
        for(int i=0;i<4;i++){
            list.add("第"+i);
        }
        //初始化banklistadapter
        BankCardAdapter bankCardAdapter = new BankCardAdapter(list);
        //footview-添加银行卡
        mFootView = getLayoutInflater().inflate(R.layout.bank_foot,null);
        // The footer is attached before the adapter is set on the RecyclerView.
        bankCardAdapter.addFooterView(mFootView);
        recyclerView.setAdapter(bankCardAdapter);
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加银行卡
                startActivity(new Intent(MyBankCardActivity.this,AddCardActivity.class));
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_my_bank_card;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.iv_back){
            finish();
        }
    }

    //下拉刷新，直接结束刷新状态
    @Override
    public void onRefresh() {
        // No data is reloaded here. The spinner is cleared at once so it does not spin forever.
        mRefersher.setRefreshing(false);
    }
}
