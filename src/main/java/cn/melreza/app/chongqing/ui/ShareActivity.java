/*
 * Sharing screen that renders a fixed download link as a QR code, with the app logo passed in, and
 * shows it; back is the only action.
 */
package cn.melreza.app.chongqing.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.util.QrCodeUtil;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvQR;

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        ((TextView)findViewById(R.id.tv_centertitle)).setText(getResources().getString(R.string.string_share));
        findViewById(R.id.iv_back).setOnClickListener(this);

        mIvQR = findViewById(R.id.iv_qr);
        // The QR bitmap is generated synchronously during view setup, with a size argument of 500.
        // The launcher logo is decoded from resources and handed to createQRCodeWithLogo along
        // with the link.
        Bitmap bmp = QrCodeUtil.createQRCodeWithLogo("https://ybj.hainan.gov.cn/ggfw/wechatBase/#/common/hnappDownload", 500, BitmapFactory.decodeResource(getResources(), R.mipmap.applogo));
        mIvQR.setImageBitmap(bmp);
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_share;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
