/*
 * Holds one page of messages as a list of ListBean rows, each with an ID, two HTML text fields, a
 * send time in milliseconds and an int type. There are only plain getters and setters: no field is
 * checked or converted, so the HTML stays unrendered and the time stays a raw number until a
 * screen formats it.
 */
package cn.melreza.app.chongqing.model;

import java.io.Serializable;
import java.util.List;

/**
 * 消息分页数据
 */
public class MessageBean {

    /**
     * Stays null until setList runs, so callers must null-check getList.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Serializable: passed to MessageCenterDetailActivity as an intent extra.
     */
    public static class ListBean implements Serializable {
        private String msgId; //消息ID
        private String msgCont; //消息内容(HTML)
        private String cont; //内容(HTML)
        private long sendTime; //发送时间(毫秒)
        /**
         * Not sent by the server: set by the list before opening the detail.
         */
        private int type;

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getMsgCont() {
            return msgCont;
        }

        public void setMsgCont(String msgCont) {
            this.msgCont = msgCont;
        }

        public String getCont() {
            return cont;
        }

        public void setCont(String cont) {
            this.cont = cont;
        }

        public long getSendTime() {
            return sendTime;
        }

        public void setSendTime(long sendTime) {
            this.sendTime = sendTime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
