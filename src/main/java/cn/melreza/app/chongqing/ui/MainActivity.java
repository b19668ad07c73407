/*
 * Hosts three bottom tabs over a ViewPager that does not swipe, built from HomeFragment,
 * ServiceFragment and MeFragment, and gates all navigation on the privacy-consent status stored in
 * Hawk. Tab taps go through onTabSelect, which checks consent and login before moving the pager,
 * while onPageSelected copies pager moves back onto the tab bar. Confirming the protocol popup
 * sets the consent field in memory and starts the third-party SDKs; device-environment reporting
 * follows on a timer. String events posted on EventBus drive the logout, restart, relogin and
 * device-trust flows, with registration in initView paired with unregistration in onDestroy.
 */
package cn.melreza.app.chongqing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewFragment;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.adapter.MainVPAdapter;
import cn.melreza.app.chongqing.apireq.TrustDeviceReq;
import cn.melreza.app.chongqing.fragment.HomeFragment;
import cn.melreza.app.chongqing.fragment.MeFragment;
import cn.melreza.app.chongqing.fragment.ServiceFragment;
import cn.melreza.app.chongqing.model.TabEntity;
import cn.melreza.app.chongqing.pop.ProtocolPop;
import cn.melreza.app.chongqing.util.Jump2LoginUtil;
import cn.melreza.app.chongqing.util.Jump2Main;
import cn.melreza.app.chongqing.util.MyCheckUpdateUtil;
import cn.melreza.app.chongqing.util.OpenYssCardUtil;
import cn.melreza.app.chongqing.util.PopDialogUtil;
import cn.melreza.app.chongqing.views.NoScrollViewPager;
import cn.melreza.app.commonlib.permission.ApiWrapperForMtd;
import cn.jpush.android.api.JPushInterface;

import com.alipay.mobile.android.verify.sdk.MPVerifyService;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jaeger.library.StatusBarUtil;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.utils.CenterToastUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.orhanobut.hawk.Hawk;
import com.tencent.bugly.Bugly;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Time of the previous back press in epoch milliseconds; starting at 0 puts the first press
     * far outside the one-second window.
     */
    private long lastClickBackTime = 0;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<String> mTitles = new ArrayList<>();
    /**
     * Both icon arrays are read by the same index as mTitles, so each needs at least as many
     * entries as there are titles (three).
     */
    private int[] mIconUnselectIds = {
            R.mipmap.home_unselected, R.mipmap.service_unselected, R.mipmap.me_unselected};
    private int[] mIconSelectIds = {
             R.mipmap.home_selected, R.mipmap.service_selected, R.mipmap.me_selected};
    private CommonTabLayout mTab;
    private NoScrollViewPager mMainVp;
    private List<Fragment> mFramentList;
    private MainVPAdapter mMainPagerAdapter;
    private WebViewFragment mWebNewsFragment;
    private ImageView mIvCard;

    private int protocolStatus;//隐私协议状态，3为已同意

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 1, null);
        // 设置状态栏黑色字体
        StatusBarUtil.setLightMode(this);

        EventBus.getDefault().register(this);
        //Hawk是否写入要隐私协议的值
        protocolStatus = Hawk.get("PROTOCOL_STATUS",1);
        mTitles.add(getResources().getString(R.string.string_tab_sy));
        mTitles.add(getResources().getString(R.string.string_tab_fw));
        mTitles.add(getResources().getString(R.string.string_tab_wd));

        mMainVp = findViewById(R.id.vp_main);
        //设置viewPger不可滑动
        mMainVp.setNoScroll(true);
        // The order of this list fixes the page indices (0 home, 1 service, 2 me) that
        // onTabSelect, onActivityResult and changeMainTab rely on.
        mFramentList = new ArrayList<>();
        mFramentList.add(HomeFragment.newInstance());
        mFramentList.add(ServiceFragment.newInstance());
        mFramentList.add(MeFragment.newInstance());

        mMainPagerAdapter = new MainVPAdapter(getSupportFragmentManager(), mFramentList);
        mMainVp.setAdapter(mMainPagerAdapter);
        // A limit above the page count keeps all three fragments alive instead of recreating them
        // on tab switches.
        mMainVp.setOffscreenPageLimit(5);

        mIvCard = findViewById(R.id.iv_card);
        mIvCard.setOnClickListener(this);

        mTab = findViewById(R.id.tab);
        for (int i = 0; i < mTitles.size(); i++) {
            mTabEntities.add(new TabEntity(mTitles.get(i), mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mTab.setTabData(mTabEntities);
        mTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Without consent no tab change goes through: the protocol popup opens and the bar
                // is forced back to the first tab, while the pager is not moved.
                if (protocolStatus==3) {
                    // Index 2 needs a login; a logged-out tap shows a toast and goes to login,
                    // which also restores the tab highlight.
                    if (position == 2) {
                        if (UserController.isLogin()){
                            mMainVp.setCurrentItem(position);
                        }else {
                            ToastUtils.showShortToast(getString(R.string.string_loginfirst));
                            jump2Login();
                        }
                    } else if (position == 4) {
                        toMedicalCard();
                    } else {
                        mMainVp.setCurrentItem(position);
                    }
                }else {
                    showProtocol();
                    mTab.setCurrentTab(0);
                }

            }

            @Override
            public void onTabReselect(int position) {

            }
        });


        mMainVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step with pager moves made from code, such as
                // setCureentPage or the logout event.
                if (protocolStatus==3) {
                    mTab.setCurrentTab(position);
                    if (position == 3) {
                        StatusBarUtil.setDarkMode(MainActivity.this);
                    } else {
                        StatusBarUtil.setLightMode(MainActivity.this);
                    }
                }else {
                    showProtocol();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs on every creation; the dialog has no cancel button and ignores back and outside
        // touches, so only its confirm button closes it, and confirming does nothing else.
        showTipDialog();
    }

    /**
     * @Description: 跳转医保电子凭证
     * @return: void
     */
    private void toMedicalCard() {
        if (UserController.isLogin()) {
            // Re-highlights the tab of the current page, so the bar never shows a selection the
            // pager did not follow.
            mTab.setCurrentTab(mMainVp.getCurrentItem());
            showLoading();
            // The loading indicator stays up until the util reports completion through
            // onYssCardComplete.
            new OpenYssCardUtil() {
                @Override
                public void onYssCardComplete() {
                    dismissLoading();
                }
            }.startYssCard(this);
        } else {
            ToastUtils.showShortToast(getString(R.string.string_loginfirst));
            jump2Login();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Another screen can close this activity by starting it again with the boolean extra
            // exit set to true.
            boolean isFinish = intent.getBooleanExtra("exit", false);
            if (isFinish)
                finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    //跳到登录页
    private void jump2Login() {
        // Same re-highlight as in toMedicalCard, done before leaving for the login screen.
        mTab.setCurrentTab(mMainVp.getCurrentItem());
        new Jump2LoginUtil().jump2Login(this);
    }

    /**
     * @Description: 跳到具体的首页
     * @return: void
     */
    public void setCureentPage(int page) {
        // The null check covers calls that arrive before initView has set up the pager.
        if (null != mMainVp) {
            mMainVp.setCurrentItem(page);
        }
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_main;
    }

    public static int isMainAlive=0;
    @Override
    protected void onResume() {
        super.onResume();
        // Static flag other code can read: it becomes 1 once this activity resumes and goes back
        // to 0 only in onDestroy, not on pause.
        isMainAlive = 1;
        // Reading again on every resume means the stored value replaces the in-memory one,
        // including a 3 set by the popup's confirm button.
        protocolStatus = Hawk.get("PROTOCOL_STATUS",1);
    }

    @Override
    protected void initData() {
        checkUpdate();
    }

    private void checkUpdate() {
        // All three callbacks are empty, so what the user sees during an update check is up to the
        // util itself.
        new MyCheckUpdateUtil() {
            @Override
            public void onBeforeUpdate() {

            }

            @Override
            public void onAfterUpdate() {

            }

            @Override
            public void onNoNewUpdate(String ignore) {

            }
        }.checkUpdate(this);
    }

    private void showTipDialog(){
        XPopup.Builder builder = new XPopup.Builder(this);
                builder.dismissOnBackPressed(false)
                .dismissOnTouchOutside(false).asConfirm("温馨提示", "系统部分功能维护中，请移步至渝快办或关注重庆医保微信公众号进行相关业务办理，给您带来的不便，敬请谅解", () -> {

        }).hideCancelBtn().show();
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_card) {
            toMedicalCard();
        }
    }

    /**
     * Runs on the main thread for each String posted to the default EventBus; unknown strings are
     * ignored, and login_suc_event does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String type) {
        if (type.equals("login_suc_event")) {
        } else if (type.equals("logout_suc_event")) {
            if (null != mMainVp) {
                // Falls back to the first page, since the page at index 2 needs a login.
                mMainVp.setCurrentItem(0);
            }
        } else if (type.equals("restart")) {
            // Closes this instance with no transition animation, then opens the main screen again
            // through Jump2Main.
            finish();
            overridePendingTransition(0, 0);
            new Jump2Main().jump2MainOrOldManMain(this);
        } else if (type.equals("token_time_out")) {
            // Token expiry and a login from another device are handled the same way: once logout
            // succeeds, the main screen is reopened and the login screen is pushed over it.
            UserController.setLogoutSuc(new UserController.OnLogoutListenner() {
                @Override
                public void onLogoutSucListenner() {
                    new Jump2Main().jump2MainOrOldManMain(MainActivity.this);
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            });
        } else if (type.equals("other_device_login")) {
            UserController.setLogoutSuc(new UserController.OnLogoutListenner() {
                @Override
                public void onLogoutSucListenner() {
                    new Jump2Main().jump2MainOrOldManMain(MainActivity.this);
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            });
        } else if (type.equals("trust_device")) {
            //信任设备
            if (UserController.isLogin()) {
                // The trust prompt appears only for a logged-in user; otherwise the event is
                // dropped.
                showTrustDialog();
            }

        }
    }

    private void showTrustDialog() {
        // Confirm sends the trust request with a loading indicator that both outcomes dismiss; a
        // failure shows the server message centered, and the cancel action does nothing.
        PopDialogUtil.showCusConfirmDialog(this, "温馨提示", "当前设备为您的非常用设备，是否信任该设备？", "下次再说", "信任", () -> {
            showLoading();
            new TrustDeviceReq() {
                @Override
                public void onTrustSuc() {
                    dismissLoading();
                }

                @Override
                public void onTrustFail(String errorMsg) {
                    dismissLoading();
                    CenterToastUtil.showShortToast(errorMsg);
                }
            }.trust();
        }, () -> {

        });
    }

    public void changeMainTab(int index) {
        // 资讯（4）不在底部 tab 中，单独打开
        if (index >= mTitles.size()) {
            startActivity(new Intent(this, NewsActivity.class));
            return;
        }
        // mTab and mMainVp are both set in initView, so checking one of them covers calls made
        // before it runs.
        if (null != mTab) {
            mTab.setCurrentTab(index);
            mMainVp.setCurrentItem(index);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isMainAlive = 0;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        doubleclickexitApp();
    }

    private void doubleclickexitApp() {
        long currentTime = System.currentTimeMillis();
        // Two presses within 1000 ms leave: a press at 5000 ms stores the time and shows the hint
        // toast, a second at 5600 ms gives 600 < 1000 and exits, while one at 6200 ms gives 1200,
        // so the time is stored again and the toast repeats.
        if ((currentTime - lastClickBackTime) < 1000L) {
            super.onBackPressed();
            finish();
            if (!isFinishing()) System.exit(0);
        } else {
            lastClickBackTime = currentTime;
            Toast.makeText(this, getResources().getString(R.string.string_main_zdyctcyy), Toast.LENGTH_SHORT).show();
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MeFragment starts the delete-account face check from this activity: hand it the result
        mFramentList.get(2).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @Description: 展示协议
     * @return: void
     */
    private void showProtocol() {
        // Confirm sets consent only in memory and starts the SDKs; cancel keeps the old status, so
        // the next tab tap opens the popup again, and back or outside touches cannot close it.
        ProtocolPop pop = new ProtocolPop(this, new ProtocolPop.OnProtocolListener() {
            @Override
            public void onConfirm() {
                //回调确认按钮
                protocolStatus = 3;
                initSDK();
            }
            @Override
            public void onCancel() {
                //回调取消按钮
            }
        });
        XPopup.Builder builder = new XPopup.Builder(this);
        builder.dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(pop).show();
    }

    /**
     * @Description: 初始化SDK
     * @return: void
     */
    private void initSDK() {
        // SDK setup is reached only from the consent popup; the verify service is told about the
        // consent before its setup call runs.
        MPVerifyService.markUserAgreedPrivacyPolicy(getApplicationContext());
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        MPVerifyService.setup(getApplicationContext());
        initXinDun();
    }

    private void initXinDun(){
        //设备指纹
        String targetURL = "https://fingerprint.example/xdid";
        // Reporting runs once, on the Timer's background thread 6000 ms after consent, using the
        // application context, and all its callbacks are empty.
        TimerTask task = new TimerTask() {
            public void run() {
                ApiWrapperForMtd.initEnv(getApplication(), "YOUR_XINDUN_APP_ID", targetURL);
                ApiWrapperForMtd.setAlgorithm(getApplication(), "0");
                ApiWrapperForMtd.reportDeviceEnvInfo(null, new ApiWrapperForMtd.DeviceEnvCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(String result) {
                    }
                    @Override
                    public void onFinish() {
                    }
                });
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 6000);
    }
}
