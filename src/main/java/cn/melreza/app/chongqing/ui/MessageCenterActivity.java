/*
 * Shows the message center as two MessageListFragment pages, created with arguments 1 and 2, in a
 * ViewPager bound to a SlidingTabLayout so that tabs and swipes stay in step; the back icon
 * finishes the activity.
 */
package cn.melreza.app.chongqing.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.adapter.MsgVPAdapter;
import cn.melreza.app.chongqing.fragment.MessageListFragment;

import com.flyco.tablayout.SlidingTabLayout;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;

import java.util.ArrayList;

/**
 * @Description: 消息中心
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mVpMsg;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        TextView tvCenterTitle = findViewById(R.id.tv_centertitle);
        tvCenterTitle.setText(getResources().getString(R.string.string_msg));
        findViewById(R.id.iv_back).setOnClickListener(this);
        SlidingTabLayout msgTab = findViewById(R.id.msgtab);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // The list order sets page order; index 0 holds the fragment built with argument 1.
        fragmentList.add(MessageListFragment.newInstance(1));
        fragmentList.add(MessageListFragment.newInstance(2));
        mVpMsg = findViewById(R.id.vp_msg);
        mVpMsg.setAdapter(new MsgVPAdapter(getSupportFragmentManager(), fragmentList));

        // Titles are matched to pages by position, so this array must list them in the same order
        // as fragmentList.
        String[] titles = new String[]{
                getResources().getString(R.string.string_msg_ywxx),
                getResources().getString(R.string.string_msg_xttz)};
        msgTab.setViewPager(mVpMsg, titles);

    }

    /**
     * Puts a count badge on the first tab and changes that badge's margin.
     */
    private void showUnreadNum(SlidingTabLayout tabLayout, int num) {
        tabLayout.showMsg(0, num);
        tabLayout.setMsgMargin(0, 60, 0);
    }

    /**
     * Left empty; all setup is done in initView.
     */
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
