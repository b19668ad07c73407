/*
 * Binds each message row. It shows msgCont, or cont when msgCont is empty, rendered from HTML to
 * plain text with surrounding whitespace trimmed, next to the send time formatted from its long
 * value into a date string.
 */
package cn.melreza.app.chongqing.adapter;

import android.text.Html;
import android.text.TextUtils;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.MessageBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorleren.baseandroiddevlibrary.utils.StringUtils;

/**
 * 消息列表：发送时间和消息内容摘要（HTML 转成纯文本）
 */
public class MessageCenterNewAdapter extends BaseQuickAdapter<MessageBean.ListBean, BaseViewHolder> {

    public MessageCenterNewAdapter() {
        super(R.layout.list_item_message);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean.ListBean item) {
        // 详情页按类型显示 msgCont 或 cont，列表里有哪个显示哪个
        String cont = TextUtils.isEmpty(item.getMsgCont()) ? item.getCont() : item.getMsgCont();
        // When both fields are empty the row text is "" and Html.fromHtml is skipped.
        helper.setText(R.id.tv_msg_content, TextUtils.isEmpty(cont) ? "" : Html.fromHtml(cont).toString().trim());
        helper.setText(R.id.tv_msg_time, StringUtils.transferLongToDate(item.getSendTime()));
    }
}
