/*
 * Two chained requests: getNewsType fetches the news columns, then getNews loads page 1 of the
 * first column; the subclass sees only the final news page or a failure message.
 */
package cn.melreza.app.chongqing.util;

import cn.melreza.app.chongqing.apireq.GetNewTabReq;
import cn.melreza.app.chongqing.apireq.GetNewsReq;
import cn.melreza.app.chongqing.model.NewsBean;
import cn.melreza.app.chongqing.model.NewsTabBean;

import java.util.List;

/**
 * 新闻动态：取资讯栏目，再取第一个栏目的第一页资讯
 */
public abstract class GetXwdtUtil {

    public void getNewsType() {
        new GetNewTabReq() {
            @Override
            public void onGetNewsTabSuc(List<NewsTabBean> newsTabBeanList) {
                // A null or empty column list is reported as a failure with an empty message, and
                // no news request is made.
                if (newsTabBeanList == null || newsTabBeanList.isEmpty()) {
                    onGetNewsDataFail("");
                    return;
                }
                getNews(newsTabBeanList.get(0).getColId());
            }

            @Override
            public void onGetNewsTabFail(String info) {
                onGetNewsDataFail(info);
            }
        }.getTab();
    }

    private void getNews(String colId) {
        new GetNewsReq() {
            @Override
            public void onGetNewsDataSuc(NewsBean newsBean) {
                // Qualified with GetXwdtUtil.this because the inner request class has methods of
                // the same names.
                GetXwdtUtil.this.onGetNewsDataSuc(newsBean);
            }

            @Override
            public void onGetNewsDataFail(String info) {
                GetXwdtUtil.this.onGetNewsDataFail(info);
            }
        }.getNews(colId, 1);
    }

    public abstract void onGetNewsDataSuc(NewsBean newsBean);

    public abstract void onGetNewsDataFail(String errMsg);
}
