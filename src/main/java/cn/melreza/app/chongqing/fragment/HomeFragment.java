/*
 * Builds the home tab as a RecyclerView whose content is one header view, holding a top banner, a
 * four-column icon menu, a news marquee, a picture banner and three two-column service grids.
 * initView wires the views, then getHomeData sends menu, news and banner requests whose callbacks
 * fill or hide each section. Pull-to-refresh, the reload button, and login or logout events run
 * that load again. String events arriving over EventBus swap the content for an error view and
 * back, and isLoad and isServiceStop decide whether recovery reloads. Every tap except reload
 * first checks protocolStatus; until it equals 3 a consent popup opens instead, and confirming it
 * initializes the third-party SDKs.
 */
package cn.melreza.app.chongqing.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.adapter.BsznAdapter;
import cn.melreza.app.chongqing.adapter.HomeAdapter;
import cn.melreza.app.chongqing.adapter.HomeHotAdapter;
import cn.melreza.app.chongqing.adapter.HomeMenuAdapter;
import cn.melreza.app.chongqing.adapter.HomeTopBannerAdapter;
import cn.melreza.app.chongqing.adapter.JyAdapter;
import cn.melreza.app.chongqing.adapter.MarqueeViewAdapter;
import cn.melreza.app.chongqing.apireq.GetHomeBannerReq;
import cn.melreza.app.chongqing.apireq.GetMenuDataReq;
import cn.melreza.app.chongqing.decoration.GridSpacingItemDecoration;
import cn.melreza.app.chongqing.decoration.NoScrollerGridLayoutManager;
import cn.melreza.app.chongqing.jumptask.JumpUtil;
import cn.melreza.app.chongqing.model.BannerDataBean;
import cn.melreza.app.chongqing.model.MenuData;
import cn.melreza.app.chongqing.model.MenuListBean;
import cn.melreza.app.chongqing.model.NewsBean;
import cn.melreza.app.chongqing.pop.ProtocolPop;
import cn.melreza.app.chongqing.ui.MainActivity;
import cn.melreza.app.chongqing.ui.MessageCenterActivity;
import cn.melreza.app.chongqing.util.GetXwdtUtil;
import cn.melreza.app.chongqing.util.Jump2LoginUtil;
import cn.melreza.app.chongqing.util.OpenYssCardUtil;
import cn.melreza.app.chongqing.views.marqueeview.XMarqueeView;
import cn.melreza.app.commonlib.permission.ApiWrapperForMtd;
import cn.jpush.android.api.JPushInterface;

import com.alipay.mobile.android.verify.sdk.MPVerifyService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorleren.baseandroiddevlibrary.fragment.BaseFragment;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.orhanobut.hawk.Hawk;
import com.tencent.bugly.Bugly;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the message icon and as the swipe refresh listener, so the
 * swipe gesture and the empty view's reload button both end in getHomeData.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private MarqueeViewAdapter marqueeViewAdapter;
    private ImageView imageView;
    private TextView tvTip;
    /**
     * Stays true except after an un_network_event; the next has_network_event finds it false,
     * calls onRefresh and sets it back to true, so only a no-network episode triggers an automatic
     * reload.
     */
    private boolean isLoad = true;
    /**
     * Set by serve_stop_event and cleared nowhere in this class; once true, successful menu loads
     * stop posting has_network_event, so they no longer hide the error view.
     */
    private boolean isServiceStop = false;
    //协议状态，3 表示已同意
    private int protocolStatus;
    private RecyclerView mRvHome;
    private SwipeRefreshLayout mRefersher;
    private View mHeadView;
    private View viewEmpty;
    private LinearLayout llContainers;
    private Button btnReload;
    private Banner<BannerDataBean, HomeTopBannerAdapter> mBanner;//Banner
    private Banner<BannerDataBean, BannerImageAdapter<BannerDataBean>> mDTBanner;//资讯动态
    private RecyclerView mRvMenu;
    private HomeMenuAdapter mMenuAdapter;
    private LinearLayout mLlMenu;
    private XMarqueeView mMarqueeView;
    private LinearLayout mLLBsznContainer;
    private RecyclerView mRvBszn;
    private BsznAdapter mBsznAdapter;
    private RecyclerView rv_hot;
    private HomeHotAdapter homeHotAdapter;
    private LinearLayout mLlHotContainer;
    private RecyclerView mRvJy;
    private LinearLayout mLlXwdt;
    private JyAdapter mJyAdapter;
    private LinearLayout mLLJy;

    /**
     * Factory that attaches an empty argument bundle; this class never reads arguments back.
     */
    public static Fragment newInstance() {
        HomeFragment f = new HomeFragment();
        Bundle bundle = new Bundle();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View root) {
        // Registered before any request is sent, so the has_network_event posted by the menu
        // callback and network events from elsewhere reach onMessageEvent; onDestroy holds the
        // matching unregister.
        EventBus.getDefault().register(this);
        TextView tv_centertitle = findViewById(R.id.tv_centertitle);
        // Falls back to 1 when nothing is stored, so on a fresh install every gated tap shows the
        // protocol popup.
        protocolStatus = Hawk.get("PROTOCOL_STATUS", 1);
        tv_centertitle.setText(getActivity().getResources().getString(R.string.string_service_qhybfwpt));
        //加载容器
        llContainers = findViewById(R.id.ll_containers);
        viewEmpty = findViewById(R.id.ll_empty);
        mRvHome = findViewById(R.id.rv_home);
        mRvHome.setLayoutManager(new LinearLayoutManager(getActivity()));
        //下拉刷新
        mRefersher = findViewById(R.id.swipe);
        mRefersher.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefersher.setOnRefreshListener(HomeFragment.this);
        // The header must be inflated and wired before it is handed to the adapter, since
        // addHeaderView takes mHeadView and every section field is looked up inside it.
        initHead();
        // The adapter gets no items of its own here; the scrolling content is just the header.
        HomeAdapter mhomeadapter = new HomeAdapter();
        mhomeadapter.addHeaderView(mHeadView);
        mRvHome.setAdapter(mhomeadapter);
        //消息
        findViewById(R.id.iv_msg).setOnClickListener(this);
    }

    //空布局
    private void initEmpty(int type) {
        // Runs again on every error event, so the icon, text and reload listener are reset each
        // time; type 1 picks the no-network pair and any other value picks the timeout pair.
        imageView = findViewById(R.id.iv_un_network);
        imageView.setImageResource(type == 1 ? R.mipmap.icon_no_network : R.mipmap.icon_timeout);
        tvTip = findViewById(R.id.tv_un_network_tip);
        tvTip.setText(type == 1 ? "当前网络异常，请稍后重试" : "当前请求超时，请稍后重试");
        //重新加载
        btnReload = findViewById(R.id.btn_reload);
        // Reload goes through onRefresh, which sends the same three requests as a pull-to-refresh.
        btnReload.setOnClickListener(view -> {
            onRefresh();
        });
    }

    //初始化头部
    private void initHead() {
        // Inflated without a parent because the header is given to the adapter; each init call
        // below looks up its views in mHeadView, so this must come first.
        mHeadView = getLayoutInflater().inflate(R.layout.home_head, null);
        initBanner();
        initMenu();
        initMarquee();
        initDtBanner();
        initHot();
        initJy();
        initBianmin();
    }

    //初始化特色服务
    private void initJy() {
        mLLJy = mHeadView.findViewById(R.id.ll_jy);
        mRvJy = mHeadView.findViewById(R.id.rv_jy);

        // Two-column grid for the 特色服务 group; the adapter starts with a null list and showJy fills
        // it.
        mRvJy.setLayoutManager(new NoScrollerGridLayoutManager(getActivity(), 2));
        mRvJy.addItemDecoration(new GridSpacingItemDecoration(getActivity(), 2, 6, false));
        mJyAdapter = new JyAdapter(getActivity(), null);
        mJyAdapter.setOnSubItemClickedListenner(new JyAdapter.OnSubItemClickedListenner() {
            @Override
            public void onItemCLicked(MenuData bean) {
                // Same consent gate as every section: until protocolStatus is 3 the tap only opens
                // the popup, and the tapped item is not opened after the user confirms.
                if (protocolStatus != 3) {
                    showProtocol();
                    return;
                }
                // fliterJump picks the destination from the MenuData; a new JumpUtil is created
                // for each tap.
                JumpUtil mJumpUtil = new JumpUtil();
                mJumpUtil.fliterJump(getActivity(), bean);
            }
        });
        mRvJy.setAdapter(mJyAdapter);
    }

    //资讯动态
    private void initDtBanner() {
        mDTBanner = mHeadView.findViewById(R.id.banner_xwdt);
        // Hidden until showDtBanner receives a non-empty list, so a failed or empty picture
        // request leaves no blank space.
        mDTBanner.setVisibility(View.GONE);
    }

    //便民
    private void initBianmin() {
        mLLBsznContainer = mHeadView.findViewById(R.id.ll_bszn);
        mRvBszn = mHeadView.findViewById(R.id.rv_bszn);

        // Two-column grid for the 便民服务 group, filled later by showBianMin.
        mRvBszn.setLayoutManager(new NoScrollerGridLayoutManager(getActivity(), 2));
        mRvBszn.addItemDecoration(new GridSpacingItemDecoration(getActivity(), 2, 9, false));
        mBsznAdapter = new BsznAdapter(getActivity(), null);
        mRvBszn.setAdapter(mBsznAdapter);
        mBsznAdapter.setOnBsznClickListenner(new BsznAdapter.OnBsznClickListenner() {
            @Override
            public void onBsznClicked(MenuData bean) {
                if (protocolStatus != 3) {
                    showProtocol();
                    return;
                }
                JumpUtil mJumpUtil = new JumpUtil();
                mJumpUtil.fliterJump(getActivity(), bean);
            }
        });
    }

    //热点查询
    private void initHot() {
        mLlHotContainer = mHeadView.findViewById(R.id.ll_hot);
        rv_hot = mHeadView.findViewById(R.id.rv_hot);
        // Starts with a null list; showHot passes it each menu result.
        homeHotAdapter = new HomeHotAdapter(null);
        rv_hot.setLayoutManager(new NoScrollerGridLayoutManager(getActivity(), 2));
        rv_hot.setAdapter(homeHotAdapter);
        homeHotAdapter.setOnSubItemClickedListenner(data -> {
            if (protocolStatus != 3) {
                showProtocol();
                return;
            }
            JumpUtil mJumpUtil = new JumpUtil();
            mJumpUtil.fliterJump(getActivity(), data);
        });
    }

    //初始化Menu
    private void initMenu() {
        mLlMenu = mHeadView.findViewById(R.id.ll_menu);
        mRvMenu = mHeadView.findViewById(R.id.rv_menu);

        // Four columns for the 热点经办 icons; showMenu appends one extra item, so for example 7
        // server items become 8 and fill two full rows.
        mRvMenu.setLayoutManager(new NoScrollerGridLayoutManager(getActivity(), 4));
        mMenuAdapter = new HomeMenuAdapter(getActivity(), null);
        mMenuAdapter.setOnSubItemClickedListenner(new HomeMenuAdapter.OnSubItemClickedListenner() {
            @Override
            public void onSerClicked(MenuData item) {
                if (protocolStatus != 3) {
                    showProtocol();
                    return;
                }
                //跳转事件计算
                JumpUtil mJumpUtil = new JumpUtil();
                mJumpUtil.fliterJump(getActivity(), item);
            }

            @Override
            public void onMoreClicked() {
                if (protocolStatus != 3) {
                    showProtocol();
                    return;
                }
                ((MainActivity) getActivity()).changeMainTab(1);
            }
        });
        mRvMenu.setAdapter(mMenuAdapter);
    }

    //初始化最新资讯
    private void initMarquee() {
        mMarqueeView = mHeadView.findViewById(R.id.marqueen);
        mLlXwdt = mHeadView.findViewById(R.id.ll_xwdt);
        // Tapping the news strip posts "change2ywxx" and asks for tab 4, the news page, which
        // MainActivity opens as a screen of its own. This requires the host to be MainActivity.
        mLlXwdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (protocolStatus != 3) {
                    showProtocol();
                    return;
                }
                //切换到业务信息页
                EventBus.getDefault().post("change2ywxx");
                ((MainActivity) getActivity()).changeMainTab(4);
            }
        });
    }

    //初始化banner
    private void initBanner() {
        // Only the view is looked up here; its adapter, indicator and click listener are set in
        // showBanner on each banner response.
        mBanner = mHeadView.findViewById(R.id.iv_banner);
    }

    @Override
    protected void initOnceData() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Relies on initView having run first, as getHomeData uses mRefersher and the header
        // sections.
        getHomeData();
    }

    //获取首页数据
    private void getHomeData() {
        // 请求服务器获取首页数据：菜单
        mRefersher.setRefreshing(true);
        // The three requests run independently and may answer in any order; only the two menu
        // callbacks switch the spinner off, so a stalled menu request keeps it spinning.
        getMenuData();
        // 获取公告信息
        getInfomation(1, 5);
        // 获取请求首页图片数据：banner图片、图标
        getBannerData();
    }

    //获取菜单
    private void getMenuData() {
        // The response is a list of groups, each with a type name and child items; the name
        // decides which section shows the children.
        new GetMenuDataReq() {
            @Override
            public void onGetMenuDataSuc(List<MenuListBean> menuListBean) {
                //隐藏刷新
                mRefersher.setRefreshing(false);
                //服务未停止时通知页面已恢复网络
                if (isServiceStop != true) {
                    // Posted on every successful menu load unless the service-stop flag is set;
                    // onMessageEvent then restores the content view and, after a no-network event,
                    // runs one more refresh.
                    EventBus.getDefault().post("has_network_event");
                }
                // A null or empty response returns before dispatch, so every section keeps what it
                // showed from the previous load.
                if (menuListBean == null || menuListBean.size() <= 0)
                    return;
                //展示菜单
                for (int i = 0; i < menuListBean.size(); i++) {
                    String menuTypeName = menuListBean.get(i).getMenuTypeName();
                    List<MenuData> childList = menuListBean.get(i).getChildList();
                    // Group names are compared exactly; a group with any other name is ignored,
                    // and a section whose group is absent keeps its earlier data and visibility.
                    if (menuTypeName.equals("热点经办")) {
                        showMenu(childList);
                    } else if (menuTypeName.equals("热点查询")) {
                        showHot(childList);
                    } else if (menuTypeName.equals("特色服务")) {
                        showJy(childList);
                    } else if (menuTypeName.equals("便民服务")) {
                        showBianMin(childList);
                    }
                }
            }

            @Override
            public void onGetMenuDataFail(String errMsg) {
                // On failure the error text is shown as a toast and the spinner stops; the
                // sections are left untouched.
                ToastUtils.showLongToast(errMsg);
                mRefersher.setRefreshing(false);
            }
        }.getMenuData("-1", "首页", "");
    }

    //获取滚动图片
    private void getBannerData() {
        //获取滚动图片
        new GetHomeBannerReq() {
            @Override
            public void onGetBannerSuc(List<BannerDataBean> bannerDataBeanList) {
                showBanner(bannerDataBeanList);
            }

            @Override
            public void onGetBannerFail(String errMsg) {
                // A failed top-banner request still goes through showBanner, which turns null into
                // an empty list, so the banner stays visible with no pages.
                showBanner(null);
            }
        }.getHomeBanner(GetHomeBannerReq.BANNER_TOP);
        //获取资讯动态图片
        new GetHomeBannerReq() {
            @Override
            public void onGetBannerSuc(List<BannerDataBean> bannerDataBeanList) {
                showDtBanner(bannerDataBeanList);
            }

            // Failure is ignored: the picture banner keeps the state left by the last response,
            // which is hidden if no non-empty list has arrived yet.
            @Override
            public void onGetBannerFail(String errMsg) {
            }
        }.getHomeBanner(GetHomeBannerReq.BANNER_XC);
    }

    //显示特色服务
    private void showJy(List<MenuData> topFunction) {
        if (topFunction == null || topFunction.size() <= 0) {
            mLLJy.setVisibility(View.GONE);
            return;
        }
        mLLJy.setVisibility(View.VISIBLE);
        mJyAdapter.setNewData(topFunction);
    }

    //显示资讯動態
    private void showDtBanner(List<BannerDataBean> carouselPicture) {
        if (carouselPicture == null || carouselPicture.size() <= 0) {
            mDTBanner.setVisibility(View.GONE);
            return;
        }
        mDTBanner.setVisibility(View.VISIBLE);
        // Each response builds a new adapter and indicator that replace the previous pages;
        // addBannerLifecycleObserver ties auto-play to this fragment's lifecycle.
        mDTBanner.setAdapter(new BannerImageAdapter<BannerDataBean>(carouselPicture) {
            @Override
            public void onBindView(BannerImageHolder holder, BannerDataBean data, int position, int size) {
                // Each page loads its image URL through Glide with a rounded-corner transform of
                // radius 30 pixels.
                Glide.with(holder.itemView)
                        .load(data.getImgUrl())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                        .into(holder.imageView);
            }
        }).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(getActivity()));
        mDTBanner.start();
        mDTBanner.setOnBannerListener((banner, position) -> {
            if (protocolStatus != 3) {
                showProtocol();
                return;
            }
            // The click position indexes the same list that built the adapter, which this lambda
            // captures.
            BannerDataBean bannerDataBean = carouselPicture.get(position);
            if (bannerDataBean == null) {
                return;
            }
            // Pages without a jump URL do nothing when tapped; the others become a MenuData
            // carrying the URL, permit type and image name as item name, and are routed like a
            // menu tap.
            if (!TextUtils.isEmpty(bannerDataBean.getJumpUrl())) {
                MenuData mMenuData = new MenuData();
                mMenuData.setAndroidUrl(bannerDataBean.getJumpUrl());
                mMenuData.setPermitType(bannerDataBean.getPermitType());
                mMenuData.setItemName(bannerDataBean.getImgName());
                JumpUtil mJumpUtil = new JumpUtil();
                mJumpUtil.fliterJump(getActivity(), mMenuData);
            }
        });
    }

    // 获取公告信息
    private void getInfomation(int pageNum, int pageSize) {
        new GetXwdtUtil() {
            @Override
            public void onGetNewsDataSuc(NewsBean newsBean) {
                // Only a non-empty list replaces the marquee adapter; an empty list or a failed
                // request leaves the marquee with what it already showed.
                List<NewsBean.ListBean> newsList = newsBean.getList();
                if (newsList != null && newsList.size() > 0) {
                    marqueeViewAdapter = new MarqueeViewAdapter(newsList);
                    mMarqueeView.setAdapter(marqueeViewAdapter);
                    // Each marquee item click passes through the same consent gate and tab-4
                    // switch as tapping the news strip.
                    marqueeViewAdapter.setClick(new MarqueeViewAdapter.OnMarQueeClick() {
                        @Override
                        public void onClick() {
                            if (protocolStatus != 3) {
                                showProtocol();
                                return;
                            }
                            //切换到业务信息页
                            EventBus.getDefault().post("change2ywxx");
                            ((MainActivity) getActivity()).changeMainTab(4);
                        }
                    });
                }

            }

            @Override
            public void onGetNewsDataFail(String errMsg) {
            }
        }.getNewsType();
    }

    //显示热点查询的菜单
    private void showHot(List<MenuData> hotManage) {
        // The adapter receives the list before the container is shown or hidden, even when it is
        // null or empty; the other show methods skip the adapter in that case.
        homeHotAdapter.setNewData(hotManage);
        if (hotManage == null || hotManage.size() <= 0) {
            mLlHotContainer.setVisibility(View.GONE);
        } else {
            mLlHotContainer.setVisibility(View.VISIBLE);
        }
    }

    //显示便民菜单
    private void showBianMin(List<MenuData> childList) {
        if (childList == null || childList.size() <= 0) {
            mLLBsznContainer.setVisibility(View.GONE);
            return;
        }
        mLLBsznContainer.setVisibility(View.VISIBLE);
        mBsznAdapter.setNewData(childList);
    }

    //显示图标菜单
    private void showMenu(List<MenuData> topFunction) {
        if (topFunction == null || topFunction.size() <= 0) {
            mLlMenu.setVisibility(View.GONE);
            return;
        }
        // The extra blank MenuData is added to the server's own list in place, so that list grows
        // by one; 7 items from the server reach the adapter as 8.
        mLlMenu.setVisibility(View.VISIBLE);
        // 在最后添加一个更多
        topFunction.add(new MenuData());
        mMenuAdapter.setNewData(topFunction);
    }

    //显示banner
    private void showBanner(List<BannerDataBean> carouselPicture) {
        // A null list becomes an empty one, so the adapter and the click lambda below always have
        // a list to work with.
        if (carouselPicture == null) {
            carouselPicture = new ArrayList<>();
        }
        // banner图
        HomeTopBannerAdapter adapterBanner = new HomeTopBannerAdapter(carouselPicture);
        // Unlike the picture banner, this banner is always made visible, even with zero pages.
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setAdapter(adapterBanner)
                .setIndicator(new CircleIndicator(getActivity()));

        // The reassigned parameter is not effectively final, so the lambda must read this copy
        // instead.
        final List<BannerDataBean> finalCarouselPicture = carouselPicture;
        mBanner.setOnBannerListener((banner, position) -> {
            if (protocolStatus != 3) {
                showProtocol();
                return;
            }
            // 跳转
            final BannerDataBean bannerDataBean = finalCarouselPicture.get(position);
            // Pages with data type 1 start OpenYssCardUtil instead of following a URL: logged-in
            // users get a loading dialog that the completion callback dismisses, and other users
            // go to login.
            if (bannerDataBean.getDataType() == 1) {
                if (UserController.isLogin()) {
                    showLoading();
                    //开通医保电子凭证
                    new OpenYssCardUtil() {
                        @Override
                        public void onYssCardComplete() {
                            dismissLoading();
                        }
                    }.startYssCard(getActivity());
                } else {
                    new Jump2LoginUtil().jump2Login(getActivity());
                }
            } else {
                // Any other type is routed through JumpUtil with only the URL and permit type set;
                // unlike the picture banner, an empty URL is not filtered out here.
                MenuData mMenuData = new MenuData();
                mMenuData.setAndroidUrl(bannerDataBean.getJumpUrl());
                mMenuData.setPermitType(bannerDataBean.getPermitType());
                //跳转事件计算
                JumpUtil mJumpUtil = new JumpUtil();
                mJumpUtil.fliterJump(getActivity(), mMenuData);
            }
        });
    }

    /**
     * 方法描述：点击事件
     *
     * @param v v
     */
    @Override
    public void onClick(View v) {
        // The message icon needs both consent and a logged-in user; without login the tap opens
        // the login flow instead of MessageCenterActivity.
        if (v.getId() == R.id.iv_msg) {
            if (protocolStatus != 3) {
                showProtocol();
                return;
            }
            if (UserController.isLogin()) {
                Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
                startActivity(intent);
            } else {
                new Jump2LoginUtil().jump2Login(getActivity());
            }
        } else if (v.getId() == R.id.ll_xwdt) {
            if (protocolStatus != 3) {
                showProtocol();
                return;
            }
            // This branch adds a login check that the strip's listener in initMarquee does not
            // have.
            if (UserController.isLogin()) {
                EventBus.getDefault().post("change2ywxx");
                ((MainActivity) getActivity()).changeMainTab(4);
            } else {
                new Jump2LoginUtil().jump2Login(getActivity());
            }
        }
    }

    /**
     * 方法描述：EventBus
     *
     * @param strEvent strEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String strEvent) {
        // Receives plain String events on the main thread and ignores any string not listed; login
        // and logout both rerun the full home load so the sections are fetched again for the new
        // login state.
        if (strEvent.equals("login_suc_event")) {
            getHomeData();
        } else if (strEvent.equals("logout_suc_event")) {
            getHomeData();
        } else if (strEvent.equals("un_network_event")) {
            // Only this event clears isLoad, so only a no-network episode causes the automatic
            // reload when has_network_event follows.
            isLoad = false;
            //无网络
            llContainers.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
            initEmpty(1);
        } else if (strEvent.equals("timeout_event")) {
            // Timeout shows the error view but leaves isLoad unchanged, so a later
            // has_network_event restores the old content without reloading; the reload button is
            // what fetches again.
            llContainers.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
            //请求超时
            initEmpty(2);
        } else if (strEvent.equals("serve_stop_event")) {
            // Service stop reuses the timeout view and sets isServiceStop, which stops the menu
            // callback from posting has_network_event from then on.
            isServiceStop = true;
            llContainers.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
            //请求超时
            initEmpty(2);
        } else if (strEvent.equals("has_network_event")) {
            //重新加载页面
            llContainers.setVisibility(View.VISIBLE);
            viewEmpty.setVisibility(View.GONE);
            // Trace: un_network_event sets isLoad to false; a successful menu load posts
            // has_network_event, which shows the content, calls onRefresh and sets isLoad back to
            // true, so later has_network_event posts only restore the views.
            if (!isLoad) {
                onRefresh();
            }
            isLoad = true;
        }
    }

    //刷新事件
    @Override
    public void onRefresh() {
        getHomeData();
    }

    //注销
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView; strings posted after this point no longer reach the
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 方法描述：协议
     */
    private void showProtocol() {
        // Confirming changes only the in-memory protocolStatus; this method does not write the
        // value that initView reads from Hawk.
        ProtocolPop pop = new ProtocolPop(getActivity(), new ProtocolPop.OnProtocolListener() {
            @Override
            public void onConfirm() {
                // 同意协议要做的事
                protocolStatus = 3;
                // SDK setup runs only after confirmation; because the gate then passes, this
                // fragment instance does not show the popup again.
                initSDK();
            }

            // Cancel does nothing here: protocolStatus stays unchanged, so the next gated tap
            // opens a new popup.
            @Override
            public void onCancel() {
            }
        });
        // Back presses and taps outside do not dismiss the popup, so it closes only through the
        // popup's own buttons.
        new XPopup.Builder(getActivity()).
                dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .asCustom(pop).show();
    }

    /**
     * 方法描述：初始化第三方SDK
     */
    private void initSDK() {
        // 初始化阿里云
        MPVerifyService.markUserAgreedPrivacyPolicy(getActivity().getApplicationContext());
        //bugly初始化
        Bugly.init(getActivity().getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // 初始化极光
        JPushInterface.setDebugMode(false);
        JPushInterface.init(getActivity());
        // The verify service is set up only after markUserAgreedPrivacyPolicy has been called at
        // the start of this method.
        MPVerifyService.setup(getActivity().getApplicationContext());
        // 初始化信盾
        initXinDun();
    }

    private void initXinDun() {
        // Read on the main thread while the fragment is attached, so the timer task never calls
        // getActivity() from its own thread.
        final Application application = getActivity().getApplication();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // 设备环境信息初始化
                ApiWrapperForMtd.initEnv(application, "YOUR_MTD_APP_ID", "https://platform.example/xdid");
                ApiWrapperForMtd.setAlgorithm(application, "0");
                ApiWrapperForMtd.reportDeviceEnvInfo(null, new ApiWrapperForMtd.DeviceEnvCallback() {
                    @Override
                    public void onResult(String s) {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        };
        Timer timer = new Timer();
        // The third-party device-environment setup runs once, six seconds (6 * 1000 ms) after the
        // protocol is accepted, on the Timer's own background thread rather than the main thread.
        // It uses the application taken at consent, so it runs even if the fragment has left.
        timer.schedule(task, 6 * 1000);
    }
}
