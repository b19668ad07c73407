/*
 * Holds one page of news items, each ListBean carrying a title, an HTML body, an external link and
 * a publish time kept as the server's string. ListBean also serves as a marquee item, and
 * NewsDetailActivity reads title, time and body from it after receiving it through an Intent.
 */
package cn.melreza.app.chongqing.model;

import cn.melreza.app.chongqing.views.marqueeview.IMarqueeItem;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯分页数据
 */
public class NewsBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Serializable: passed to NewsDetailActivity as an intent extra. The marquee shows its title.
     */
    public static class ListBean implements Serializable, IMarqueeItem {
        private String title; //标题
        private String cont; //内容(HTML)
        private String jumpUrl; //外链地址
        private String crteTime; //发布时间

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCont() {
            return cont;
        }

        public void setCont(String cont) {
            this.cont = cont;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getCrteTime() {
            return crteTime;
        }

        public void setCrteTime(String crteTime) {
            this.crteTime = crteTime;
        }

        @Override
        public CharSequence marqueeMessage() {
            // The marquee text is the title itself, so a null title gives the marquee a null
            // message.
            return title;
        }
    }
}
