/*
 * Opens the medical insurance e-voucher after the user passes a face check. A tap on the activate
 * button first confirms a user is logged in; if not, the user is sent to login. It then runs
 * AliPayMotionUtil. The face image from onMotionFaceSuc is sent to GetCfcCodePageReq, and the URL
 * that comes back is handed to OpenYssCardUtil before the screen closes. A span in the agreement
 * text opens the bundled agreement page in WebViewActivity.
 */
package cn.melreza.app.chongqing.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.apireq.GetCfcCodePageReq;
import cn.melreza.app.chongqing.model.AuthResultBean;
import cn.melreza.app.chongqing.motion.AliPayMotionUtil;
import cn.melreza.app.chongqing.util.Jump2LoginUtil;
import cn.melreza.app.chongqing.util.OpenYssCardUtil;
import cn.melreza.app.chongqing.web.WebViewActivity;

import com.jaeger.library.StatusBarUtil;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * @fileName: cn.melreza.app.chongqing.ui.OpenYssCardActivity.java
 * @description: 开通医保电子凭证功能的页面
 */
public class OpenYssCardActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        // Paints the status bar white. Together with light mode, this gives dark status icons on
        // white.
        StatusBarUtil.setColor(this, Color.WHITE,1);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_active).setOnClickListener(this);
        showProxy();
    }

    private void showProxy() {
        String proxy = getString(R.string.string_yb_xy);
        SpannableStringBuilder ssb = new SpannableStringBuilder(proxy);
        // The span covers characters 2 to 14 of string_yb_xy, so that string must be at least 14
        // characters long or setSpan throws. Changing the wording means updating these offsets.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                lunchRegisterProtocol();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super is not called here, so the link shows only this color and gets no
                // underline.
                ds.setColor(Color.parseColor("#3B71E8"));
            }
        },2,14,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = findViewById(R.id.tv_proxy);
        textView.setText(ssb);
        // Without LinkMovementMethod, taps on the span would not reach its onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //查看服务协议
    private void lunchRegisterProtocol() {
        // Loads the agreement from an HTML file in the app's assets.
        WebViewActivity.lunch(this, "医保电子凭证相关协议","file:android_asset/superbig.html");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_open_yss_card;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.iv_back){
            finish();
        }else if(v.getId() == R.id.btn_active){
            try {
                // The returned values are not used. These calls only test for a logged-in user,
                // because getUserInfo throws UserException, which sends the user to login.
                UserController.getUserInfo().getCertNo();
                UserController.getUserInfo().getName();
                UserController.getUserInfo().getTel();
                //进行人脸识别
                AliPayMotionUtil aliPayMotionUtil = new AliPayMotionUtil() {
                    @Override
                    protected void onMotionFaceSuc(AuthResultBean motionResultBean) {
                        // The flow continues only from here. onMotionSuc and onMotionFail are
                        // empty, so a failed face check leaves the user on this screen with no
                        // message.
                        getCfcCodePage(motionResultBean.getImageStr());
                    }

                    @Override
                    protected void onMotionSuc(AuthResultBean motionResultBean) {

                    }

                    @Override
                    protected void onMotionFail(String errMsg) {
                    }
                };
                aliPayMotionUtil.startMotion(this,true);
            } catch (UserException e) {
                e.printStackTrace();
                new Jump2LoginUtil().jump2Login(this);
            }
        }
    }

    //用人脸图像获取电子凭证开通页面地址
    public void getCfcCodePage(String imageStr) {
        // On success the URL is passed on, then the screen closes. On failure a toast is shown and
        // the screen stays open so the user can try again.
        GetCfcCodePageReq req = new GetCfcCodePageReq() {
            @Override
            public void getCfcCodePageSuc(String url) {
                dealMotionResult(url);
                finish();
            }

            @Override
            public void getCfcCodePageFail(String errorMsg) {
                ToastUtils.showLongToast(errorMsg);
            }
        };
        req.getCfcCodePage(imageStr);
    }

    // 医保电子凭证开通
    private void dealMotionResult(String url) {
        OpenYssCardUtil.jump2Ybdzpz(this,url);
    }
}
