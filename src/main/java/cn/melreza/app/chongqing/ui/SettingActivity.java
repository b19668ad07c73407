/*
 * Settings screen that routes each tapped row to its action: back closes the screen, three rows
 * open the fingerprint, about and font size screens, one row runs an update check, and the exit
 * button asks for confirmation before logging out. The update check shows a loading indicator
 * while it runs and toasts the message it receives when there is no newer version. Logging out
 * goes through UserController, and this screen closes only when its success callback fires.
 */
package cn.melreza.app.chongqing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.util.MyCheckUpdateUtil;
import cn.melreza.app.chongqing.util.PopDialogUtil;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * 设置页面
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void initData() {

    }

    /**
     * All six clickable views share this activity as their listener, so onClick has to dispatch on
     * the view id; a new clickable row needs both a registration here and a branch in onClick.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        ((TextView)findViewById(R.id.tv_centertitle)).setText(getResources().getString(R.string.string_setting));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_checkupdate).setOnClickListener(this);
        findViewById(R.id.rl_finger).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.rl_fontsize).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.iv_back){
            finish();
        }else if (v.getId()==R.id.rl_checkupdate){
            checkUpdate();
        }else if (v.getId() == R.id.rl_finger){
            startActivity(new Intent(this,FingerSettingActivity.class));
        }else if (v.getId() == R.id.rl_about){
            startActivity(new Intent(this,AboutActivity.class));
        }else if (v.getId() == R.id.btn_exit){
            showLogoutDialog();
        }else if (v.getId() == R.id.rl_fontsize){
            startActivity(new Intent(this,FontSizeActivity.class));

        }
    }


    @Override
    protected int setLayoutResouceId() {

        return R.layout.activity_setting;
    }


    /**
     * The anonymous MyCheckUpdateUtil subclass ties the check to this screen: onBeforeUpdate and
     * onAfterUpdate open and close the loading indicator, and onNoNewUpdate shows the supplied
     * message as a long toast.
     */
    private void checkUpdate(){
        new MyCheckUpdateUtil(){
            @Override
            public void onBeforeUpdate() {
                showLoading();
            }

            @Override
            public void onAfterUpdate() {
                dismissLoading();
            }

            @Override
            public void onNoNewUpdate(String msg) {
                ToastUtils.showLongToast(msg);
            }
        }.checkUpdate(SettingActivity.this);

    }

    /**
     * Nothing happens unless the user confirms. On confirm, finish runs from the logout success
     * listener, so a logout that never reports success leaves the screen open.
     */
    private void showLogoutDialog(){
        PopDialogUtil.showConfirmDialog(this, "温馨提示", "确认退出登录？", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                UserController.setLogoutSuc(new UserController.OnLogoutListenner() {
                    @Override
                    public void onLogoutSucListenner() {
                        finish();
                    }
                });
            }
        });
    }


}
