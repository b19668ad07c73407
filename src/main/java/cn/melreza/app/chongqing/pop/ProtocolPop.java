/*
 * Centre popup that shows the user agreement and privacy policy notice. Two passages of the text
 * are made clickable and coloured, and each opens its page in a web view. Agreeing stores 3 and
 * declining stores 2 under the Hawk key PROTOCOL_STATUS, before the optional OnProtocolListener is
 * called.
 */
package cn.melreza.app.chongqing.pop;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.util.StartWebviewUtil;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.orhanobut.hawk.Hawk;

public class ProtocolPop extends CenterPopupView {
    private OnProtocolListener onClickListener;
    private TextView tv_protocol;
    /**
     * Leaves onClickListener null, so the buttons then only record the status and dismiss.
     */
    public ProtocolPop(Context context) {
        super(context);
    }

    public ProtocolPop(Context context, OnProtocolListener  onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        tv_protocol = findViewById(R.id.tv_protocol);

        initProtocol();

        findViewById(R.id.tv_confirm).setOnClickListener(view -> {
            // Status 3 records agreement, and the listener runs after the popup is dismissed.
            Hawk.put("PROTOCOL_STATUS",3);
            dismiss();
            if (onClickListener != null)
                onClickListener.onConfirm();

        });
        findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            // Declining records status 2. Here dismiss comes before the store, but both happen
            // before onCancel.
            dismiss();
            Hawk.put("PROTOCOL_STATUS",2);
            if (onClickListener != null)
                onClickListener.onCancel();
        });
    }

    @Override
    protected int getMaxWidth() {
        return XPopupUtils.getWindowWidth(getContext());
    }


    private void initProtocol() {

        SpannableString spannedString = new SpannableString("感谢您信任并使用重庆医保APP，依据最新的法律要求，我们更新了用户协议、隐私政策。请您仔细阅读，充分理解《用户协议》和《隐私政策》各条款并确认了解我们对您的个人信息的处理原则。\n" +
                "如您同意《用户协议》和《隐私政策》，请点击“同意”后使用我们的产品和服务，我们依法全力保护您的个人信息安全。");
        // These are fixed character offsets into the text above, with the end exclusive. They must
        // be moved whenever the text changes, or the links and colours land on the wrong
        // characters.
        int start1 = 93;
        int end1 = 99;
        int start2 = 100;
        int end2 = 106;
        // The text of a SpannableString cannot change, so the INCLUSIVE and EXCLUSIVE flags here
        // make no difference to the covered range.
        spannedString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                StartWebviewUtil.startWebview(getContext(),"用户协议","https://h5.example/hsa-pss-wechat-chongqing/#/RegistAgree");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //取消下划线
                ds.setUnderlineText(false);
            }
        }, start1, end1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannedString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                StartWebviewUtil.startWebview(getContext(),"隐私政策","https://h5.example/hsa-pss-wechat-chongqing/#/Privacy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //取消下划线
                ds.setUnderlineText(false);
            }
        }, start2, end2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //设置颜色
        spannedString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary)), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary)), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //不设置 没有点击事件
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        //重点 防止点击后的背景
        tv_protocol.setHighlightColor(Color.TRANSPARENT);
        tv_protocol.setText(spannedString);

    }






    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_protocol;
    }

    public interface OnProtocolListener{
        /**
         * 同意
         */
         void onConfirm();

        /**
         * 不同意
         */
        void onCancel();
    }
}
