/*
 * Shows one news item passed as a Serializable "data" extra: the title, the publish time string as
 * given, and the HTML body rendered by Html.fromHtml. actionStart is the entry point that puts the
 * item into the intent.
 */
package cn.melreza.app.chongqing.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.NewsBean;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;

/**
 * 资讯详情：标题、发布时间和 HTML 正文
 */
public class NewsDetailActivity extends BaseActivity {

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        ((TextView) findViewById(R.id.tv_centertitle)).setText(getString(R.string.string_news_detail));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        NewsBean.ListBean news = (NewsBean.ListBean) getIntent().getSerializableExtra("data");
        // Without the extra, only the page title is set and the other fields stay as the layout
        // defines them.
        if (news != null) {
            ((TextView) findViewById(R.id.tv_news_title)).setText(news.getTitle());
            ((TextView) findViewById(R.id.tv_news_time)).setText(news.getCrteTime());
            ((TextView) findViewById(R.id.tv_news_content)).setText(Html.fromHtml(news.getCont()));
        }
    }

    /**
     * Callers pass the list item itself; it goes in under the same "data" key that initData reads.
     */
    public static void actionStart(Context context, NewsBean.ListBean news) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("data", news);
        context.startActivity(intent);
    }
}
