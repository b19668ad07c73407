/*
 * Shows the user's submitted cases as four swipeable tabs: all, pending review, completed and
 * rejected. Each tab is a BanJianFragment built from one of the BJ_TYPE constants. The
 * business-type filter lives in Hawk under "HNYBYWLX". initView resets it to the default on every
 * launch. The picker popup then writes the new choice back and posts "changebjlx" on EventBus so
 * listeners can reload with the stored filter.
 */
package cn.melreza.app.chongqing.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.adapter.MsgVPAdapter;
import cn.melreza.app.chongqing.apireq.GetYwlxTypeReq;
import cn.melreza.app.chongqing.fragment.BanJianFragment;
import cn.melreza.app.chongqing.model.YwLxBean;
import cn.melreza.app.chongqing.model.YwlxDicBean;
import cn.melreza.app.chongqing.pop.ChooseYwlxPop;

import com.flyco.tablayout.SlidingTabLayout;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @fileName: cn.melreza.app.chongqing.ui.MyBanJianActivity.java
 * @description: 用户中心-我的办件
 */
public class MyBanJianActivity extends BaseActivity implements View.OnClickListener{

    /**
     * These values do two jobs: they tell each BanJianFragment what to show, and bjType uses them
     * as a page index. Their order must therefore match both the fragment list and the titles
     * array.
     */
    public static int BJ_TYPE_ALL=0;//全部
    public static int BJ_TYPE_DSH=1;//待审核
    public static int BJ_TYPE_YBJ=2;//已办结
    public static int BJ_TYPE_BTH=3;//不通过

    private ViewPager mVpBanJian;//办件viewpager
    private TextView mTvType;

    /**
     * Read from the "bjType" extra and used directly as the start page. For example, 2 opens the
     * completed tab.
     */
    private int bjType = BJ_TYPE_ALL;//看的那种类型办件：全部、待审核、已办结、不通过

    @Override
    protected void initView(Bundle savedInstanceState) {
        bjType = getIntent().getIntExtra("bjType",BJ_TYPE_ALL);
        // Resets the stored filter so a choice from an earlier visit is not carried over.
        // showYwlxDialog later reads this value back as the last choice.
        Hawk.put("HNYBYWLX", ChooseYwlxPop.DEFAULT_YWLXBEAN);
        setStatusBarTransparent();
        ((TextView)findViewById(R.id.tv_centertitle)).setText(getResources().getString(R.string.string_me_my_banjian));
        findViewById(R.id.iv_back).setOnClickListener(this);
        SlidingTabLayout tabLayout = findViewById(R.id.banjiantab);
        //初始化fragments
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(BanJianFragment.newInstance(BJ_TYPE_ALL));
        fragments.add(BanJianFragment.newInstance(BJ_TYPE_DSH));
        fragments.add(BanJianFragment.newInstance(BJ_TYPE_YBJ));
        fragments.add(BanJianFragment.newInstance(BJ_TYPE_BTH));
        mVpBanJian = findViewById(R.id.vp_banjian);
        MsgVPAdapter msgVPAdapter = new MsgVPAdapter(getSupportFragmentManager(),fragments);
        mVpBanJian.setAdapter(msgVPAdapter);
        String[] titles = {
                getResources().getString(R.string.string_me_all),
                getResources().getString(R.string.string_me_dsh),
                getResources().getString(R.string.string_me_ybj),
                getResources().getString(R.string.string_me_bth)
        };
        tabLayout.setViewPager(mVpBanJian,titles);
        // The pager and the tab strip are both moved to bjType so the highlighted tab matches the
        // visible page.
        mVpBanJian.setCurrentItem(bjType);
        tabLayout.setCurrentTab(bjType);
        findViewById(R.id.rl_ywlx).setOnClickListener(this);
        mTvType = findViewById(R.id.tv_type);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_my_banjian;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.iv_back){
            finish();
        }else if(v.getId() == R.id.rl_ywlx){
            showYwlxDialog();
        }
    }

    /**
     * The type list is fetched from the server every time the picker opens. If the fetch fails, a
     * toast is shown and no popup appears.
     */
    private void showYwlxDialog() {
        GetYwlxTypeReq getYwlxTypeReq = new GetYwlxTypeReq() {
            @Override
            public void onGetYwlxSuc(List<YwlxDicBean> ywlxList) {
                YwLxBean lastChosen = Hawk.get("HNYBYWLX", ChooseYwlxPop.DEFAULT_YWLXBEAN);
                ChooseYwlxPop ywPop = new ChooseYwlxPop(MyBanJianActivity.this,lastChosen,ywlxList);
                ywPop.setOnSureClickedListenner(new ChooseYwlxPop.OnSureClickedListenner() {
                    @Override
                    public void onSureClicked(YwLxBean choose) {
                        // Picking the default entry shows the generic type label. Any other entry
                        // shows its own name.
                        if(choose.getYwlxCode().equals(ChooseYwlxPop.DEFAULT_YWLXBEAN.getYwlxCode())){
                            mTvType.setText(getString(R.string.string_ywlx));
                        }else{
                            mTvType.setText(choose.getYwlxName());
                        }
                        // The choice is saved before the event is posted, so anything that reacts
                        // to "changebjlx" reads the new value from Hawk.
                        Hawk.put("HNYBYWLX",choose);
                        EventBus.getDefault().post("changebjlx");
                    }
                });
                // Dragging is disabled, so the popup can only be closed through its own controls.
                new XPopup.Builder(MyBanJianActivity.this).enableDrag(false).asCustom(ywPop).show();
            }

            @Override
            public void onGetYwlxFail(String errorMsg) {
                ToastUtils.showLongToast(errorMsg);
            }
        };
        getYwlxTypeReq.getYwlx();
    }

    /**
     * The bjType passed in should be one of the BJ_TYPE constants, because it becomes the start
     * page index.
     */
    public static void actionStart(Context context, int bjType){
        Intent intent = new Intent(context,MyBanJianActivity.class);
        intent.putExtra("bjType",bjType);
        context.startActivity(intent);
    }
}
