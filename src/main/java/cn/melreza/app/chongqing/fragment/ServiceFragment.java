/*
 * Shows the service menu, grouped by menu type under a header view, with pull-to-refresh, a
 * keyword search box and a label for the chosen person type. getServiceData picks a request from
 * the login state and the person type stored in Hawk under HNYBLOGIN_CHARACTER. It maps each
 * returned MenuListBean to a ServiceBean and replaces the adapter data. The fragment also listens
 * on EventBus for plain string events: login, logout and a type change rewrite the stored type and
 * reload. Network error events swap the content for an error panel until has_network_event, posted
 * by each successful load, brings it back.
 */
package cn.melreza.app.chongqing.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.adapter.ServiceAdapter;
import cn.melreza.app.chongqing.apireq.GetMenuDataReq;
import cn.melreza.app.chongqing.jumptask.JumpUtil;
import cn.melreza.app.chongqing.model.MenuData;
import cn.melreza.app.chongqing.model.MenuListBean;
import cn.melreza.app.chongqing.model.ServiceBean;
import cn.melreza.app.chongqing.pop.ChooseCharacterPop;
import cn.melreza.app.chongqing.util.GetServiceDataUtil;
import cn.melreza.app.chongqing.util.Jump2LoginUtil;

import com.dorleren.baseandroiddevlibrary.fragment.BaseFragment;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RecyclerView mRvSer;
    private SwipeRefreshLayout mRefersher;
    private ServiceAdapter mServiceAdapter;
    private View mHeadView;
    private View mEmptyView;
    private TextView mTvMenu;
    private EditText et_search;
    private View iv_clear;
    /**
     * False while an error panel opened by an error event is showing. The next has_network_event
     * then reloads once and sets it back to true.
     */
    private boolean isLoad = true;
    private ConstraintLayout constraintLayout;
    private View viewEmpty;
    private ImageView imageView;
    private TextView tvTip;
    private Button btnReload;

    /**
     * The arguments bundle is empty; nothing in this class reads it.
     */
    public static Fragment newInstance() {
        ServiceFragment fragment = new ServiceFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_service;
    }

    @Override
    protected void initView(View view) {
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its view exists.
        EventBus.getDefault().register(this);

        TextView tvTitle = findViewById(R.id.tv_centertitle);
        tvTitle.setText(getActivity().getResources().getString(R.string.string_service_qhybfwpt));

        constraintLayout = findViewById(R.id.constraint_service);
        viewEmpty = findViewById(R.id.ll_empty);

        mRvSer = findViewById(R.id.rv_service);
        mRvSer.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRefersher = findViewById(R.id.swipe);
        mRefersher.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefersher.setOnRefreshListener(this);

        //集成Recyclerview
        mServiceAdapter = new ServiceAdapter(getActivity(), null);
        mHeadView = getLayoutInflater().inflate(R.layout.service_head, null);
        // The header is inflated without a parent and added before the adapter is attached, so it
        // sits above the menu groups.
        mServiceAdapter.addHeaderView(mHeadView);
        mRvSer.setAdapter(mServiceAdapter);
        mServiceAdapter.setOnSerClickedListenenr(new ServiceAdapter.OnSerClickedListenenr() {
            @Override
            public void onSerClicked(MenuData menuData) {
                //跳转页面
                new JumpUtil().fliterJump(getActivity(), menuData);
            }
        });

        mTvMenu = findViewById(R.id.tv_menu);
        mTvMenu.setOnClickListener(this);

        mEmptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        mEmptyView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });
        // Set once; the adapter shows it when its data is empty, and its retry runs the same
        // reload as pull-to-refresh.
        mServiceAdapter.setEmptyView(mEmptyView);

        et_search = findViewById(R.id.et_search);
        View tv_search = findViewById(R.id.tv_search);
        iv_clear = findViewById(R.id.iv_clear);
        // et_search has to be assigned before the first getServiceData call below, because each
        // request sends its current text as the keyword.
        iv_clear.setOnClickListener(this);
        // 显示菜单
        showMenu();
        // 获取菜单数据
        getServiceData();
        //根据关键字查询
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getServiceData();
            }
        });
        //软键盘回车搜索
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for every editor action, so all are consumed, but only the search
                // action starts a query.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getServiceData();
                }
                return true;
            }
        });
        //根据输入内容显示或隐藏清除按钮
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is hidden, not removed, when the box is empty.
                iv_clear.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    // typeEmpty: 1 网络异常，其他为请求超时
    private void initEmpty(int typeEmpty) {
        // Looks up the error panel views on each call and sets a fresh reload listener. Type 1
        // gives the no-network image and text; any other value gives the timeout ones.
        imageView = findViewById(R.id.iv_un_network);
        imageView.setImageResource(typeEmpty == 1 ? R.mipmap.icon_no_network : R.mipmap.icon_timeout);
        tvTip = findViewById(R.id.tv_un_network_tip);
        tvTip.setText(typeEmpty == 1 ? "当前网络异常，请稍后重试" : "当前请求超时，请稍后重试");
        btnReload = findViewById(R.id.btn_reload);
        btnReload.setOnClickListener(view -> {
            // With no connection the reload button does nothing, and the panel stays until a
            // has_network_event.
            if (NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
                onRefresh();
            }
        });
    }

    /**
     * Events are plain strings delivered on the main thread; strings not matched below are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event.equals("change_rylx")) {
            getServiceData();
            showMenu();
        } else if (event.equals("logout_suc_event")) {
            // Logout resets the stored type to DEFAULT_CBRY and login sets DEFAULT_ALL before the
            // label and list are refreshed, since both read that stored value.
            Hawk.put("HNYBLOGIN_CHARACTER", ChooseCharacterPop.DEFAULT_CBRY);
            showMenu();
            getServiceData();
        } else if (event.equals("login_suc_event")) {
            Hawk.put("HNYBLOGIN_CHARACTER", ChooseCharacterPop.DEFAULT_ALL);
            showMenu();
            getServiceData();
        } else if (event.equals("un_network_event")) {
            // Error events hide the content, show the error panel and record that a reload is
            // owed. serve_stop_event reuses the timeout panel, type 2.
            isLoad = false;
            constraintLayout.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
            initEmpty(1);
        } else if (event.equals("timeout_event")) {
            isLoad = false;
            constraintLayout.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
            initEmpty(2);
        } else if (event.equals("serve_stop_event")) {
            isLoad = false;
            constraintLayout.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
            initEmpty(2);
        } else if (event.equals("has_network_event")) {
            // Every successful load posts this event too; with isLoad still true it only makes the
            // content visible again.
            constraintLayout.setVisibility(View.VISIBLE);
            viewEmpty.setVisibility(View.GONE);
            if (!isLoad) {
                onRefresh();
                // Set after the reload starts, so later has_network_event posts reload nothing
                // until the next error event.
                isLoad = true;
            }
        }
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    public void onRefresh() {
        getServiceData();
    }

    /**
     * 获取菜单数据
     */
    private void getServiceData() {

        // There are three paths. Logged in with identity "-1" uses GetServiceDataUtil with the
        // search text. Logged in with any other identity, or logged out, uses GetMenuDataReq with
        // the stored identity, the menu name 服务 and the search text.
        if (UserController.isLogin()) {
            // Falls back to DEFAULT_ALL when nothing is stored, while both GetMenuDataReq calls
            // fall back to DEFAULT_CBRY.
            UserInfo.ListBean rylxBean = Hawk.get("HNYBLOGIN_CHARACTER", ChooseCharacterPop.DEFAULT_ALL);
            if (rylxBean.getIdentity().equals("-1")) {
                new GetServiceDataUtil() {
                    @Override
                    public void onGetDataOver(List<MenuListBean> beans) {
                        mRefersher.setRefreshing(false);
                        // Announces success, so onMessageEvent restores the content view and hides
                        // any error panel.
                        EventBus.getDefault().post("has_network_event");
                        if (beans != null && beans.size() > 0) {
                            List<ServiceBean> mData = new ArrayList<>();
                            if (beans.size() > 0) {
                                for (int i = 0; i < beans.size(); i++) {
                                    mData.add(new ServiceBean(beans.get(i).getMenuTypeName(), beans.get(i).getChildList()));
                                }
                            }
                            //设置列表数据
                            mServiceAdapter.setNewData(mData);
                        } else {
                            // A null or empty result clears the list.
                            mServiceAdapter.setNewData(null);
                            mRefersher.setRefreshing(false);
                        }
                    }
                }.getData(et_search.getText().toString());
            } else {
                //获取其他人员类型菜单
                new GetMenuDataReq() {

                    @Override
                    public void onGetMenuDataSuc(List<MenuListBean> list) {
                        mRefersher.setRefreshing(false);

                        EventBus.getDefault().post("has_network_event");

                        // Each MenuListBean becomes one ServiceBean holding its type name and
                        // child list; a null list gives an empty list.
                        List<ServiceBean> mData = new ArrayList<>();
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                mData.add(new ServiceBean(list.get(i).getMenuTypeName(), list.get(i).getChildList()));
                            }
                        }
                        //设置列表数据
                        mServiceAdapter.setNewData(mData);
                    }

                    @Override
                    public void onGetMenuDataFail(String msg) {
                        mRefersher.setRefreshing(false);
                        // A message is shown as a toast and the current list is kept; only an
                        // empty message clears the list.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showLongToast(msg);
                        } else {
                            mServiceAdapter.setNewData(null);
                        }
                    }
                }.getMenuData(Hawk.get("HNYBLOGIN_CHARACTER", ChooseCharacterPop.DEFAULT_CBRY).getIdentity(), "服务", et_search.getText().toString());
            }
        } else {
            //获取菜单数据 参保人员
            new GetMenuDataReq() {
                // Handled like the logged-in GetMenuDataReq above. The identity comes from the
                // stored type, which logout_suc_event sets to DEFAULT_CBRY.
                @Override
                public void onGetMenuDataSuc(List<MenuListBean> menuDataList) {
                    mRefersher.setRefreshing(false);

                    EventBus.getDefault().post("has_network_event");

                    //处理数据
                    List<ServiceBean> mData = new ArrayList<>();
                    if (menuDataList != null && menuDataList.size() > 0) {
                        for (int i = 0; i < menuDataList.size(); i++) {
                            mData.add(new ServiceBean(menuDataList.get(i).getMenuTypeName(), menuDataList.get(i).getChildList()));
                        }
                    }

                    //设置列表数据
                    mServiceAdapter.setNewData(mData);
                }

                @Override
                public void onGetMenuDataFail(String msg) {
                    mRefersher.setRefreshing(false);
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showLongToast(msg);
                    } else {
                        mServiceAdapter.setNewData(null);
                    }
                }
            }.getMenuData(Hawk.get("HNYBLOGIN_CHARACTER", ChooseCharacterPop.DEFAULT_CBRY).getIdentity(), "服务", et_search.getText().toString());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);


    }
    @Override
    public void onClick(View view) {
        // The person type menu needs a login; otherwise the user gets a toast and the login
        // screen.
        if (view.getId() == R.id.tv_menu) {
            if (UserController.isLogin()) {
                showChooseCharacterPop();
            } else {
                ToastUtils.showShortToast("请先登录");
                new Jump2LoginUtil().jump2Login(getActivity());
            }
        }

        if (view.getId() == R.id.iv_clear) {
            // Clearing the text also hides the clear button through the text watcher; the list
            // then reloads without a keyword.
            et_search.setText("");
            //重新获取数据
            getServiceData();
        }
    }

    //选择人员类型
    private void showChooseCharacterPop() {
        if (UserController.isLogin()) {
            ChooseCharacterPop chooseCharacterPop = new ChooseCharacterPop(getActivity()) {
                @Override
                public void onChoosed(UserInfo.ListBean rylx) {
                    // The chosen type is stored first, so the change_rylx reload in onMessageEvent
                    // uses it for both the label and the request.
                    Hawk.put("HNYBLOGIN_CHARACTER", rylx);
                    EventBus.getDefault().postSticky("change_rylx");
                }
            };

            List<UserInfo.ListBean> rylxes = null;
            try {
                rylxes = UserController.getUserInfo().getList();
            } catch (UserException e) {
                e.printStackTrace();
            }
            // A failed user info lookup or a null list becomes an empty list, and DEFAULT_ALL is
            // then inserted as the first choice in every case.
            if (rylxes == null) {
                rylxes = new ArrayList<>();
            }
            rylxes.add(0, ChooseCharacterPop.DEFAULT_ALL);
            chooseCharacterPop.setData(rylxes);
            new XPopup.Builder(getActivity()).asCustom(chooseCharacterPop).show();
        } else {
            new Jump2LoginUtil().jump2Login(getActivity());
        }
    }

    //显示菜单
    private void showMenu() {
        // Logged out the label shows 参保服务; logged in, the stored person type.
        if (!UserController.isLogin()) {
            mTvMenu.setText(ChooseCharacterPop.DEFAULT_CBRY.getIdentityname());
            // Visibility is set only on the logged-out branch; when logged in, the label keeps its
            // current visibility.
            mTvMenu.setVisibility(View.VISIBLE);
        } else {
            // Shows the name of DEFAULT_ALL when no type is stored.
            mTvMenu.setText(Hawk.get("HNYBLOGIN_CHARACTER", ChooseCharacterPop.DEFAULT_ALL).getIdentityname());
        }
    }


    @Override
    protected void initOnceData() {

    }
}
