/*
 * Sets up process-wide services when the app process starts. Key-value storage, toasts, HTTP
 * timeouts, logging, font scaling and the server base address are always set up. Face
 * verification, crash reporting, push and the photo picker are set up only when the stored
 * "PROTOCOL_STATUS" value is 3. The application instance is kept in a static field so other code
 * can reach a Context without one being passed in.
 */
package cn.melreza.app.chongqing;

import android.content.Context;
import android.os.Environment;
import android.os.StrictMode;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.melreza.app.chongqing.util.FontDisplayUtil;
import cn.melreza.app.chongqing.util.MyGlideImageLoader;
import cn.jpush.android.api.JPushInterface;

import com.alipay.mobile.android.verify.sdk.MPVerifyService;
import com.dorleren.baseandroiddevlibrary.BaseAppliciation;
import com.dorleren.baseandroiddevlibrary.http.ApiConfig;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.Bugly;

import java.io.File;
import java.util.Timer;

public class MyAppliciation extends BaseAppliciation {
    private Timer timer;
    /**
     * Set at the start of onCreate and read through getAppliciationContext; it is null until
     * onCreate has run.
     */
    private static Context mAppliciationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppliciationContext = this;
        XPopup.setPrimaryColor(getResources().getColor(R.color.colorPrimary));

        // Hawk must be built before the Hawk.get call below reads from it, so this order matters.
        Hawk.init(this).build();
        ToastUtils.init(this, true);
        // With no stored value the default 1 is used, so the four setups below are skipped until
        // the value 3 has been stored.
        if (Hawk.get("PROTOCOL_STATUS", 1) ==3) {
            //刷脸
            MPVerifyService.setup(this);
            //异常上报
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

            //推送
            JPushInterface.setDebugMode(BuildConfig.DEBUG);   //调试信息
            JPushInterface.init(this);

            //相册
            initGalleryFinal();
        }

        // Both timeouts are 30 * 1000L, that is 30 000 ms, passed as long values.
        MyHttpUtil.init(30 * 1000L, 30 * 1000L);
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // DEBUG is false in the shown BuildConfig, so every log call is dropped.
                return BuildConfig.DEBUG;
            }
        });

        //初始化字体大小
        FontDisplayUtil.initFontDisplay(this);
        initServer();
    }

    private void initServer() {
        ApiConfig.init(BuildConfig.SERVER_URL, BuildConfig.DEBUG_SERVER);
    }

    private void initGalleryFinal() {
        //配置主题颜色
        ThemeConfig theme = new ThemeConfig.Builder()
                .setTitleBarBgColor(getResources().getColor(R.color.colorPrimary))
                .setFabNornalColor(getResources().getColor(R.color.colorPrimary))
                .setFabPressedColor(getResources().getColor(R.color.colorPrimary))
                .build();
        //功能配置：启用预览
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnablePreview(true)
                .build();
        // Photos taken through the picker go to DCIM/cqyb under the external storage root.
        String file = Environment.getExternalStorageDirectory() + "/DCIM/cqyb/";
        //进行初始化操作
        CoreConfig coreConfig = new CoreConfig.Builder(this, new MyGlideImageLoader(), theme)
                .setFunctionConfig(functionConfig)
                .setAnimation(R.anim.photo_animation)
                .setTakePhotoFolder(new File(file))
                .build();
        GalleryFinal.init(coreConfig);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        builder.detectFileUriExposure();

    }

    /**
     * Returns the instance stored in onCreate, or null if called before it.
     */
    public static Context getAppliciationContext() {
        return mAppliciationContext;
    }
}
