/*
 * Shows an about screen with a transparent status bar, a fixed title, the installed version name,
 * a back button and two text links. The links open the user agreement and privacy policy pages in
 * an in-app web view through StartWebviewUtil. The layout id and the initView and initData hooks
 * are overrides of BaseActivity, and initData is left empty here.
 */
package cn.melreza.app.chongqing.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.util.StartWebviewUtil;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.PackageUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvQrcode;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        TextView tvCenterTitle = findViewById(R.id.tv_centertitle);
        tvCenterTitle.setText(getResources().getString(R.string.string_setting_about));

        // The back button goes to onClick below, which finishes the activity, while the two link
        // rows use their own anonymous listeners.
        findViewById(R.id.iv_back).setOnClickListener(this);
        // 获取版本名称
        String versionName = PackageUtil.getAppVersionName(this);
        ((TextView) findViewById(R.id.tv_version)).setText(versionName);

        findViewById(R.id.tv_yhxy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the page title and a fixed URL, and both pages sit on the same site with
                // only the route after the hash differing.
                StartWebviewUtil.startWebview(AboutActivity.this,"用户协议","https://service.example/hsa-pss-wechat-chongqing/#/RegistAgree");
            }
        });

        findViewById(R.id.tv_yszc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartWebviewUtil.startWebview(AboutActivity.this,"隐私政策","https://service.example/hsa-pss-wechat-chongqing/#/Privacy");

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
