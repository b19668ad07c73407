/*
 * Displays one message that arrives as a serialized MessageBean.ListBean under the extra key data,
 * showing its send time and HTML body. actionStart puts the bean into the intent that initData
 * later reads back. For type 1 messages, opening the detail also sends a request to mark the
 * message read.
 */
package cn.melreza.app.chongqing.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.apireq.MessageStatusReq;
import cn.melreza.app.chongqing.model.MessageBean;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.StringUtils;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * @Description: 消息中心详情
 */
public class MessageCenterDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvMsgTime,mTvMsgContent;
    private MessageBean.ListBean data;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_message_center_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tvCenterTitle = findViewById(R.id.tv_centertitle);
        tvCenterTitle.setText(getResources().getString(R.string.string_msg_detail));

        mTvMsgTime = findViewById(R.id.tv_msg_time);
        mTvMsgContent = findViewById(R.id.tv_msg_content);
    }

    @Override
    protected void initData() {
        // If the extra is missing, the cast gives null and both text views stay empty.
        data = (MessageBean.ListBean) getIntent().getSerializableExtra("data");
        if (null!=data) {
            mTvMsgTime.setText(StringUtils.transferLongToDate(data.getSendTime()));
            int msgType = data.getType();
            // Lets long content scroll inside the TextView itself.
            mTvMsgContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Type 1 messages keep their body in msgCont and are marked read every time they are
            // opened; other types use cont and send no request.
            if (msgType == 1) {
                setMsgStatus(data.getMsgId());
                // Html.fromHtml turns the markup into styled text instead of showing the tags.
                mTvMsgContent.setText(Html.fromHtml(data.getMsgCont()));
            }else {
                mTvMsgContent.setText(Html.fromHtml(data.getCont()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
    //设置为已读
    private void setMsgStatus(String msgId){
        // Success is silent; only a failure shows up, as a toast with the server message.
        new MessageStatusReq(){

            @Override
            public void onMsgReadSuc() {
            }

            @Override
            public void onMsgReadFail(String errorMsg) {
                ToastUtils.showShortToast(errorMsg);
            }
        }.setMsgStatus(msgId);
    }

    /**
     * The bean travels through the intent as a Serializable extra, so the detail screen receives a
     * deserialized copy.
     */
    public static void actionStart(Context context, MessageBean.ListBean message) {
        Intent intent = new Intent(context, MessageCenterDetailActivity.class);
        intent.putExtra("data", message);
        context.startActivity(intent);
    }
}
