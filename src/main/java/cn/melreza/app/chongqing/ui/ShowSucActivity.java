/*
 * Result screen that shows the title passed in the "suc_title" extra and picks an icon by
 * comparing that title with two known string resources.
 */
package cn.melreza.app.chongqing.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;

/**
 * 操作成功结果页面
 *
 */
public class ShowSucActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvSuc;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        TextView mTvTitle = findViewById(R.id.tv_centertitle);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The title is shown even when it is absent or empty. The icon choice below runs only for
        // a non-empty title, and a title matching neither resource keeps the layout's default
        // image. VerifyPhoneActivity, for example, passes the string_suc_tjcg text, which selects
        // showaddsuc.
        String title = getIntent().getStringExtra("suc_title");
        mIvSuc = findViewById(R.id.iv_suc);

        mTvTitle.setText(title);
        if (!TextUtils.isEmpty(title)){
            if (title.equals(getResources().getString(R.string.string_suc_rzcg))){
                mIvSuc.setImageResource(R.mipmap.showcersuc);
            }else if (title.equals(getResources().getString(R.string.string_suc_tjcg))){
                mIvSuc.setImageResource(R.mipmap.showaddsuc);
            }
        }



    }

    @Override
    protected int setLayoutResouceId() {

        return R.layout.activity_show_suc;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.iv_back){
            finish();
        }
    }


}
