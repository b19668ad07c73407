/*
 * Launch screen that chooses between the protocol dialog, a skippable countdown and an immediate
 * jump to the main screen, based on the "PROTOCOL_STATUS" value stored with Hawk (default 1). Each
 * path ends in tohome, which sets up the verification service. When the status is 3, tohome also
 * marks the privacy policy as agreed, initialises the crash reporting, push, device environment
 * and gallery libraries, and requests user info if a stored token exists. It then opens the main
 * screen and finishes. The countdown timer is shared by startTImer, tohome and onDestroy, which
 * cancel it so it cannot fire after leaving.
 */
package cn.melreza.app.chongqing.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.pop.ProtocolPop;
import cn.melreza.app.chongqing.util.Jump2Main;
import cn.melreza.app.chongqing.util.MyGlideImageLoader;
import cn.melreza.app.commonlib.permission.ApiWrapperForMtd;
import cn.jpush.android.api.JPushInterface;

import com.alipay.mobile.android.verify.sdk.MPVerifyService;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.GetUserInfoReq;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.DialogUtils;
import com.dorleren.baseandroiddevlibrary.utils.SafeCheckUtils;
import com.dorleren.baseandroiddevlibrary.utils.SignCheck;
import com.lxj.xpopup.XPopup;
import com.orhanobut.hawk.Hawk;
import com.tencent.bugly.Bugly;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 闪屏页面
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTime;

    private CountDownTimer mCountDownTimer;
    /**
     * time is the countdown length in seconds. count is the number shown on the skip label, and it
     * is reset to time when the countdown finishes.
     */
    private final int time = 3;
    int count = time;
    private Timer timer;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        mTvTime = findViewById(R.id.tv_jump);
        mTvTime.setOnClickListener(this);


        // Status 1 is the default when nothing is stored, so a first launch always sees the
        // protocol dialog. Status 3 shows the countdown, and any other value goes straight to
        // tohome.
        int showProtocolDialog = Hawk.get("PROTOCOL_STATUS",1);

        if (showProtocolDialog == 1){//显示协议对话框
            // Both buttons run the same environment check. They differ only in the receive flag,
            // which decides whether the check ends in tohome or in the countdown.
            ProtocolPop protocolPop = new ProtocolPop(this, new ProtocolPop.OnProtocolListener() {
                @Override
                public void onConfirm() {
                    checkSafeEnvironment(showProtocolDialog,false);

                }

                @Override
                public void onCancel() {
                    checkSafeEnvironment(showProtocolDialog,true);

                }
            });
            // The dialog cannot be dismissed with the back key or a touch outside, so the user must
            // choose one of the two buttons.
            new XPopup.Builder(SplashActivity.this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(protocolPop)
                    .show();
        }else if (showProtocolDialog ==3){
            startTImer();
        }else {
            tohome();
        }
    }

    /**
     * The emulator and root/Xposed checks are delegated to SafeCheckUtils, and only the signature
     * check decides how to continue here. With status 1, receive true (cancel) goes to tohome at
     * once and receive false (confirm) starts the countdown; any other status does nothing after a
     * passing check. A failed signature check shows a dialog whose centre button finishes the
     * activity and exits the process.
     */
    private void checkSafeEnvironment(int showProtocolDialog,boolean receive){
        SafeCheckUtils.checkIsRunOnEmulator(this);
        SafeCheckUtils.CheckIsRootOrIsXposedExist(this);
        SignCheck signCheck = new SignCheck(SplashActivity.this);
        if (signCheck.check()) {//签名校验没问题
              if (showProtocolDialog==1){//第一次安装，需要同意协议
                  if (receive){
                      tohome();
                  }else{
                      startTImer();
                  }

              }
        } else {
            DialogUtils.showConfirmDialog(this, "安全提醒", "应用程序被篡改，无法正常使用，请重新安装", "确定", new DialogUtils.MyDialogOnClickListener() {
                @Override
                public void onClickCenter() {
                    finish();
                    System.exit(0);
                }

                @Override
                public void onClickLeft() {

                }

                @Override
                public void onClickRight() {
                }
            });

        }
    }


    /**
     * Any running countdown is cancelled before a new one starts, so repeated calls never leave
     * two timers driving the label. With time 3, the timer lasts 3000 ms and ticks every 1000 ms.
     * Each tick shows count followed by the skip text and then decrements it, so the label starts
     * at 3 and counts down. onFinish restores count to 3 before calling tohome.
     */
    private void startTImer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                mTvTime.setText(count + " " + "跳过");
                count--;
            }

            @Override
            public void onFinish() {
                count = time;
                    tohome();
            }
        }.start();
    }








    /**
     * tohome can be reached from the skip label or the protocol path while a countdown is running.
     * Cancelling the countdown here stops onFinish from calling tohome a second time.
     */
    private void tohome(){
        //阿里 认证初始化
        MPVerifyService.setup(getApplicationContext());


        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // The status is read again rather than taken from initView, so only status 3 triggers the
        // SDK setup and the user-info request. That request needs a non-empty stored token, and
        // its success and failure callbacks are empty here.
        int showProtocolDialog = Hawk.get("PROTOCOL_STATUS",1);
        if (showProtocolDialog==3){
            //阿里 人脸识别 同意协议
            MPVerifyService.markUserAgreedPrivacyPolicy(getApplicationContext());
            initSDK();
            //获取个人信息(首页信息缓存)
            String tokenId = Hawk.get("HNYBACCESSTOKEN");
            if (tokenId!=null&&!TextUtils.isEmpty(tokenId)){
                new GetUserInfoReq(){
                    @Override
                    public void onGetUserInfoSuc(UserInfo userInfo) {

                    }

                    @Override
                    public void onGetUserInfoFail(String msg) {

                    }
                }.getUserInfo();
            }


        }
        // The choice of which screen to open is made inside Jump2Main.jump2MainOrOldManMain.
        // Finishing afterwards removes the splash from the back stack.
        new Jump2Main().jump2MainOrOldManMain(this);
        finish();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the countdown ends must not open the main screen later.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_splash;
    }


    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.tv_jump){
            tohome();
        }
    }


    /**
     * Called only from tohome when the status is 3, after the privacy policy has been marked as
     * agreed.
     */
    private void initSDK(){
        //Bug 上报
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        //初始化JPush
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        //重要：启动定时器，6秒后上报device env信息，请确保执行此处时，用户已处于activity当中
        initXinDun();
        initGalleryFinal();
    }

    /**
     * 信盾
     */
    private void initXinDun(){
        // The task runs on the Timer's own background thread six seconds after scheduling, so
        // environment setup and the device report happen off the main thread. The report
        // callback's methods are empty.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                ApiWrapperForMtd.initEnv(getApplication(), "YOUR_XINDUN_APP_ID", "https://ggfwpz.ylbzj.cq.gov.cn/xdid");
                ApiWrapperForMtd.setAlgorithm(getApplication(), "0");
                ApiWrapperForMtd.reportDeviceEnvInfo(null, new ApiWrapperForMtd.DeviceEnvCallback() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onFinish() {
                    }
                    @Override
                    public void onResult(String apdid) {
                    }
                });
                // The task runs once, so its thread ends with it.
                timer.cancel();
            }
        };
        // timer is assigned before schedule, so the task's timer.cancel() sees this instance when
        // it runs 6000 ms later.
        timer= new Timer();
        timer.schedule(task, 6*1000);
    }

    /**
     * 拍照选择器
     */
    private void initGalleryFinal(){

        ThemeConfig theme = new ThemeConfig.Builder()
                .setTitleBarBgColor(getResources().getColor(R.color.colorPrimary))
                .setFabNornalColor(getResources().getColor(R.color.colorPrimary))
                .setFabPressedColor(getResources().getColor(R.color.colorPrimary))

                .build();

        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnablePreview(true)
                .build();
        // Photos taken through the gallery picker are saved under DCIM/cqyb on external storage,
        // with preview enabled and the primary colour used for the title bar and buttons.
        String photoFolder = Environment.getExternalStorageDirectory()+"/DCIM/cqyb/";


        CoreConfig coreConfig = new CoreConfig.Builder(this,new MyGlideImageLoader(),theme)
                .setFunctionConfig(functionConfig)
                .setAnimation(R.anim.photo_animation)
                .setTakePhotoFolder(new File(photoFolder))
                .build();
        GalleryFinal.init(coreConfig);


        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

    }

}
