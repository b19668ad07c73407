/*
 * Shows the logged-in user's profile header and a set of rows that open account screens, and
 * reacts to app-wide string events posted through EventBus. initView binds the views, registers
 * for events and calls refreshUI. Pull-to-refresh and the login and logout events run refreshUI
 * too; it fills the header from UserController and, on its normal paths, stops the refresh
 * spinner. Network events swap the content for an error panel whose reload button posts
 * has_network_event back onto the bus, which restores the content. Account deletion first needs a
 * face check, through AliPayMotionUtil or through FaceCheckActivity, whose result is handled in
 * onActivityResult.
 */
package cn.melreza.app.chongqing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.AuthResultBean;
import cn.melreza.app.chongqing.model.LocalData;
import cn.melreza.app.chongqing.motion.AliPayMotionUtil;
import cn.melreza.app.chongqing.pop.DeleteAccountPop;
import cn.melreza.app.chongqing.ui.AccountInfoActivity;
import cn.melreza.app.chongqing.ui.DeleteAccountActivity;
import cn.melreza.app.chongqing.ui.FaceCheckActivity;
import cn.melreza.app.chongqing.ui.FeedbackActivity;
import cn.melreza.app.chongqing.ui.MessageCenterActivity;
import cn.melreza.app.chongqing.ui.MyBanJianActivity;
import cn.melreza.app.chongqing.ui.MyBankCardActivity;
import cn.melreza.app.chongqing.ui.SettingActivity;
import cn.melreza.app.chongqing.ui.ShareActivity;
import cn.melreza.app.chongqing.util.GetAgeByIdCardUtil;
import cn.melreza.app.chongqing.util.Jump2LoginUtil;
import cn.melreza.app.chongqing.util.PopDialogUtil;
import cn.melreza.app.chongqing.util.SensitiveInfoUtils;

import com.dorleren.baseandroiddevlibrary.fragment.BaseFragment;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.GlideUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the single click listener for every row and as the refresh listener of the
 * SwipeRefreshLayout; the EventBus registration made in initView is undone only in onDestroy.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener , SwipeRefreshLayout.OnRefreshListener {

    /**
     * Swipe container; its spinner is turned off by getBjNum on the logged-in path of refreshUI
     * and directly on the logged-out path.
     */
    private SwipeRefreshLayout mRefersher;

    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads it back.
     */
    public static Fragment newInstance() {
        MeFragment meFragment = new MeFragment();
        Bundle bundle = new Bundle();
        meFragment.setArguments(bundle);
        return meFragment;
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private LinearLayout llContainers;
    private View viewEmpty;

    @Override
    protected void initOnceData() {
    }

    @Override
    protected void initView(View view) {
        // Registered before the views are looked up, so string events posted from here on reach
        // onMessageEvent on the main thread until onDestroy unregisters.
        EventBus.getDefault().register(this);
        llContainers = findViewById(R.id.ll_containers);
        viewEmpty =  findViewById(R.id.ll_empty);
        this.mIvHead = findViewById(R.id.iv_head);
        this.mTvPhone = findViewById(R.id.tv_phone);
        this.mTvCer = findViewById(R.id.tv_cer);
        this.mTvName = findViewById(R.id.tv_name);
        this.mTvId = findViewById(R.id.tv_id);
        this.mTvChange = findViewById(R.id.tv_change);
        mRefersher = findViewById(R.id.swipe);
        mRefersher.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefersher.setOnRefreshListener(this);
        // Every row shares onClick, which checks login first; rl_changeoldman, rl_changecity and
        // rl_rylx have no branch there, so for them a tap only matters when nobody is logged in,
        // sending the user to login.
        findViewById(R.id.rl_setting).setOnClickListener(this);
        findViewById(R.id.rl_feedback).setOnClickListener(this);
        findViewById(R.id.rl_bank).setOnClickListener(this);
        findViewById(R.id.rl_info).setOnClickListener(this);
        findViewById(R.id.rl_msg).setOnClickListener(this);
        findViewById(R.id.rl_grjbxx).setOnClickListener(this);
        findViewById(R.id.rl_share).setOnClickListener(this);
        findViewById(R.id.rl_changeoldman).setOnClickListener(this);
        findViewById(R.id.rl_qqzh).setOnClickListener(this);
        findViewById(R.id.rl_bj_all).setOnClickListener(this);
        findViewById(R.id.rl_bj_dsh).setOnClickListener(this);
        findViewById(R.id.rl_bj_ysh).setOnClickListener(this);
        findViewById(R.id.rl_bj_bth).setOnClickListener(this);
        findViewById(R.id.rl_changecity).setOnClickListener(this);
        findViewById(R.id.rl_delete).setOnClickListener(this);
        this.mTvNumAll = findViewById(R.id.tv_num_all);
        this.mTvNumDsh = findViewById(R.id.tv_num_dsh);
        this.mTvNumYbj = findViewById(R.id.tv_num_ybj);
        this.mTvNumBth = findViewById(R.id.tv_num_bth);
        this.mRlRylx = findViewById(R.id.rl_rylx);
        this.mRlRylx.setOnClickListener(this);
        this.mTvCbry = findViewById(R.id.tv_cbry);
        // Fills the header at once, so the first frame reflects the current login state before any
        // event arrives.
        refreshUI();
    }

    /**
     * Compares the event string exactly; unknown strings are ignored. un_network_event clears
     * isLoad, and has_network_event refreshes only when isLoad is false. Example: un_network_event
     * then has_network_event runs onRefresh once and sets isLoad back to true; timeout_event then
     * has_network_event shows the content again without refreshing, because isLoad stayed true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String msg) {
        if (msg.equals("login_suc_event")) {
            refreshUI();
        } else if (msg.equals("logout_suc_event")) {
            refreshUI();
        }else  if (msg.equals("un_network_event")){
            isLoad = false;
            llContainers.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
            // Status 1 picks the no-network image and text; any other value, 2 here, picks the
            // timeout ones.
            initEmpty(1);
        }else  if (msg.equals("timeout_event")){
            llContainers.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
            initEmpty(2);
        }else  if (msg.equals("serve_stop_event")){
            llContainers.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
            initEmpty(2);
        }else  if (msg.equals("has_network_event")){
            llContainers.setVisibility(View.VISIBLE);
            viewEmpty.setVisibility(View.GONE);
            if(!isLoad){
                onRefresh();
            }
            isLoad = true;
        }
    }

    /**
     * Starts true so that a has_network_event with no outage before it does not trigger a refresh.
     */
    private boolean isLoad = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getBjNum();
        }
    }

    /**
     * Reads each profile field from UserController and writes it to the header; with nobody logged
     * in it resets the header to blanks, the unverified label and the default avatar. A
     * UserException from any read jumps to the catch, leaving the fields not yet reached as they
     * were and skipping getBjNum, so on that path the spinner is not stopped.
     */
    private void refreshUI() {
        if (UserController.isLogin()) {
            try {
                String phone = UserController.getUserInfo().getMobile();
                // An empty or null mobile shows as blank; otherwise the number goes through
                // SensitiveInfoUtils.mobile before display.
                if (!TextUtils.isEmpty(phone))
                {
                    mTvPhone.setText(SensitiveInfoUtils.mobile(phone));
                }else{
                    mTvPhone.setText("");
                }
                UserController.getUserInfo().getCrtfState();
                String realname = UserController.getUserInfo().getName();
                if (!TextUtils.isEmpty(realname))
                {
                    mTvName.setText(SensitiveInfoUtils.username(realname));
                }else{
                    mTvName.setText("");
                }
                mTvId.setText(UserController.getUserInfo().getCertNo());
                String icon = UserController.getUserInfo().getIcon();

                // With no icon URL the avatar follows the gender derived from the certificate
                // number: "女" gets the girl image, any other result gets the default head. With a
                // URL, GlideUtil loads it as a circle.
                if (TextUtils.isEmpty(icon)) {
                    String sex = GetAgeByIdCardUtil.getGenderByIdCard(UserController.getUserInfo().getCertNo());
                    if("女".equals(sex)){
                        mIvHead.setImageResource(R.mipmap.girl_default_head);
                    }else{
                        mIvHead.setImageResource(R.mipmap.default_head);
                    }
                } else {
                    GlideUtil.showCircle(getActivity(), icon, mIvHead);
                }
                // Only the exact state string "1" shows the verified label in dark text on the
                // orange background; null or any other value shows the unverified label in white.
                if ("1".equals(UserController.getUserInfo().getCrtfState())) {
                    mTvCer.setText("已实人");
                    mTvCer.setTextColor(Color.parseColor("#333333"));
                    mTvCer.setBackgroundResource(R.drawable.orange_alph_corner_bg);
                } else {
                    mTvCer.setText("未实人");
                    mTvCer.setTextColor(Color.WHITE);
                    mTvCer.setBackgroundResource(R.drawable.white_alph_corner_bg);
                }
                refreshChacter();
                getBjNum();
            } catch (UserException e) {
                e.printStackTrace();
            }
        } else {
            // Logged out: the header is cleared and the spinner stopped here, because getBjNum is
            // not reached on this path.
            mTvPhone.setText("");
            mTvName.setText("");
            mTvId.setText("");
            mTvCer.setText("未实人");
            mIvHead.setImageResource(R.mipmap.default_head);
            mRefersher.setRefreshing(false);
        }
    }

    private void refreshChacter() {
    }

    /**
     * Looks up the error panel's views on every call and sets a new reload listener, replacing the
     * one set before.
     */
    private void initEmpty(int status) {
        imageView = findViewById(R.id.iv_un_network);
        imageView.setImageResource(status == 1 ? R.mipmap.icon_no_network : R.mipmap.icon_timeout);
        tvTip = findViewById(R.id.tv_un_network_tip);
        tvTip.setText(status == 1 ? "当前网络异常，请稍后重试" : "当前请求超时，请稍后重试");

        btnReload = findViewById(R.id.btn_reload);
        // Reload does nothing while still offline; once connected it posts has_network_event,
        // which this fragment's own subscriber handles by showing the content and refreshing if
        // isLoad was cleared.
        btnReload.setOnClickListener(view -> {
            if (NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
                EventBus.getDefault().post("has_network_event");
            }

        });

    }

    private ImageView imageView;
    private Button btnReload;
    private TextView tvTip;
    /**
     * End point of a refresh: both onRefresh, through refreshUI, and setUserVisibleHint arrive
     * here.
     */
    private void getBjNum() {

        mRefersher.setRefreshing(false);
    }

    private ImageView mIvHead;
    private TextView mTvPhone;
    private TextView mTvCbry;
    private TextView mTvCer;
    private TextView mTvName;
    private TextView mTvId;
    private TextView mTvChange;
    private TextView mTvNumAll;
    private TextView mTvNumDsh;
    private TextView mTvNumBth;
    private TextView mTvNumYbj;
    private RelativeLayout mRlRylx;

    /**
     * Hides the badge only when the count is exactly "0"; any other string, e.g. "3", makes it
     * visible showing that text.
     */
    public void showNumString(TextView tv, String num) {
        if ("0".equals(num)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(num);
        }
    }

    @Override
    public void onClick(View v) {
        if (UserController.isLogin()) {
            if (v.getId() == R.id.rl_setting) {
                //设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
            } else if (v.getId() == R.id.rl_feedback) {
                //反馈
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
            } else if (v.getId() == R.id.rl_bank) {
                //银行卡
                startActivity(new Intent(getActivity(), MyBankCardActivity.class));
            } else if (v.getId() == R.id.rl_info) {
                //信息
                startActivity(new Intent(getActivity(), AccountInfoActivity.class));
            } else if (v.getId() == R.id.rl_msg) {
                //信息
                startActivity(new Intent(getActivity(), MessageCenterActivity.class));
            } else if (v.getId() == R.id.rl_grjbxx) {
                //个人基本信息
                startActivity(new Intent(getActivity(), AccountInfoActivity.class));
            } else if (v.getId() == R.id.rl_qqzh) {
                //转入QQ帐号
                showNoticeDialog();
            }else if (v.getId() == R.id.rl_share) {
                startActivity(new Intent(getActivity(), ShareActivity.class));
            } else if (v.getId() == R.id.rl_bj_all) {
                //所有办件
                MyBanJianActivity.actionStart(getActivity(), MyBanJianActivity.BJ_TYPE_ALL);
            } else if (v.getId() == R.id.rl_bj_dsh) {
                //待审核
                MyBanJianActivity.actionStart(getActivity(), MyBanJianActivity.BJ_TYPE_DSH);
            } else if (v.getId() == R.id.rl_bj_ysh) {
                //已审核
                MyBanJianActivity.actionStart(getActivity(), MyBanJianActivity.BJ_TYPE_YBJ);
            } else if (v.getId() == R.id.rl_bj_bth) {
                //不通过
                MyBanJianActivity.actionStart(getActivity(), MyBanJianActivity.BJ_TYPE_BTH);
            } else if (v.getId() == R.id.rl_delete) {
                // Deletion is not started here; the popup's item click leads to a face check
                // first.
                showDeleteDialog();
            }
        } else {
            new Jump2LoginUtil().jump2Login(getActivity());
        }
    }
    /**
     * The confirm handler is empty, so no action follows confirming the notice.
     */
    private void showNoticeDialog() {
        PopDialogUtil.showConfirmDialog(getActivity(), "温馨提示", getString(R.string.string_not_publish), new OnConfirmListener() {
            @Override
            public void onConfirm() {
            }
        });

    }

    /**
     * Builds the deletion popup and shows it through XPopup; its item click picks the verification
     * path from the user's certificate type. For types LocalData.isAlipayFace accepts,
     * AliPayMotionUtil runs and opens DeleteAccountActivity on success or toasts the error on
     * failure; for others FaceCheckActivity is started, and onActivityResult opens
     * DeleteAccountActivity when a FACE_CHECK_REQUEST_CODE result reports success.
     */
    private void showDeleteDialog() {
        DeleteAccountPop deleteAccountPop = new DeleteAccountPop(getActivity());

        deleteAccountPop.setOnItemClickedListenner((new DeleteAccountPop.OnItemClickedListenner() {
            @Override
            public void onItemClick() {
                try {
                    UserInfo userInfo = UserController.getUserInfo();
                    if (LocalData.isAlipayFace(userInfo.getCertType())) {
                        new AliPayMotionUtil() {
                            @Override
                            protected void onMotionSuc(AuthResultBean motionResultBean) {
                                MeFragment.this.startActivity(new Intent(MeFragment.this.getActivity(), DeleteAccountActivity.class));
                            }

                            @Override
                            protected void onMotionFail(String errorMsg) {
                                ToastUtils.showLongToast(errorMsg);
                            }

                            @Override
                            protected void onMotionFaceSuc(AuthResultBean motionResultBean) {

                            }
                        }.startMotion(getActivity(), false);
                    } else {
                        FaceCheckActivity.startFaceCheck(getActivity(), userInfo.getCertNo(), userInfo.getName(), userInfo.getCertType(), "", "3");
                    }
                } catch (UserException e) {
                    // A failed user read is rethrown unchecked, so it escapes the click callback
                    // rather than being printed as in refreshUI.
                    throw new RuntimeException(e);
                }
            }
        }));
        new XPopup.Builder(getActivity())
                .asCustom(deleteAccountPop)
                .show();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView; because it happens here and not when the view is
        // destroyed, events keep arriving for as long as the fragment instance lives.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        refreshUI();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FaceCheckActivity.FACE_CHECK_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean checkResult = data.getBooleanExtra("CHECK_RESULT", false);
                if (checkResult) {
                    startActivity(new Intent(getActivity(), DeleteAccountActivity.class));
                } else {
                    ToastUtils.showShortToast("人脸识别失败！");
                }
            }

        }
    }
}
