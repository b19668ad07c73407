/*
 * Loads carousel entries by image type, parses them into BannerDataBean lists and reports through
 * onGetBannerSuc or onGetBannerFail. getHomeBanner and the private loadPage post to different
 * endpoints but share both callbacks and the same parsing rules, so a subclass cannot tell which
 * request produced a result. Unlike the other requests, no toast is shown when offline.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.BannerDataBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;

import java.util.List;

/**
 * 获取首页轮播列表
 */
public abstract class GetHomeBannerReq {

    public static final int BANNER_TOP = 0;//首页顶部banner
    public static final int BANNER_XC = 1;//小程序跳转
    /**
     *  imgType 0为首页轮播，1为小程序广告位
     *
     */
    public void getHomeBanner(int imgType) {
        // Offline, the call returns with no toast and no callback.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            // 此种情况下不弹吐司
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("imgType", imgType);
        // The timestamp is the current time in milliseconds, sent as a string, so two calls send
        // identical bodies only if made in the same millisecond.
        jsonObject.put("timestamp", System.currentTimeMillis() + "");

        MyHttpUtil.httpPost("/hsa-iep-icbc-local/iep/web/icbc/carousel/selectSwiperByType", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Object data = result.getData();
                if (data != null) {
                    try {
                        List<BannerDataBean> bannerDataBeans = GsonUtil.jsonToList(data.toString(), BannerDataBean.class);
                        // The parsed list goes to onGetBannerSuc without a null check.
                        onGetBannerSuc(bannerDataBeans);
                    } catch (Exception e) {
                        onGetBannerFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    // Null data counts as success with a null list, so onGetBannerSuc
                    // implementations must handle null as well as an empty list.
                    onGetBannerSuc(null);
                }
            }

            @Override
            public void onError(Result result, String errorMsg) {
                onGetBannerFail(errorMsg);
            }
        });
    }

    /**
     * Posts a fixed body of signing fields with a constant timestamp to the consultationNotice
     * endpoint. The response goes through the same banner parsing and callbacks as getHomeBanner,
     * and no network check is made first.
     */
    private void loadPage() {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("signData", "YOUR_SIGN_DATA");
        jsonObject.put("encType", "SM4");
        jsonObject.put("appId", "YOUR_APP_ID");
        jsonObject.put("signType", "SM2");
        jsonObject.put("version", "2.0.0");
        jsonObject.put("timestamp", "1663574857077");
        MyHttpUtil.httpPost("/hsa-pss-pw/web/pw/hospt/consultationNotice", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Object data = result.getData();

                if (data != null) {
                    try {

                        List<BannerDataBean> bannerDataBeans = GsonUtil.jsonToList(data.toString(), BannerDataBean.class);
                        onGetBannerSuc(bannerDataBeans);
                    } catch (Exception e) {
                        onGetBannerFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onGetBannerSuc(null);
                }

            }

            @Override
            public void onError(Result result, String errorMsg) {
                onGetBannerFail(errorMsg);
            }
        });
    }


    public abstract void onGetBannerSuc(List<BannerDataBean> bannerDataBeans);

    public abstract void onGetBannerFail(String errorMsg);
}
