/*
 * Loads one page of the current user's business records, filtered by business type and review
 * status, and hands the parsed WdbjBean to the subclass. When offline, getBj shows a network-error
 * toast and returns without calling either hook. The request body combines four things: the user's
 * certificate number from UserController, the business-type code stored in Hawk, the caller's page
 * number, and a fixed page size of 10. The response data is parsed with GsonUtil.GsonToBean. A
 * parse exception or null data goes to onGetBjListFail, and a transport error passes the library's
 * info text through the same hook.
 */
package cn.melreza.app.chongqing.apireq;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.WdbjBean;
import cn.melreza.app.chongqing.pop.ChooseYwlxPop;
import cn.melreza.app.chongqing.ui.MyBanJianActivity;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

public abstract class GetMybjReq {
    public void getBj(int page,int type) {
        //判断网络
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("certno", UserController.getUserInfo().getCertNo());//用户证件号码

        } catch (UserException e) {
            e.printStackTrace();
        }
        // Reads the business-type bean saved under "HNYBYWLX". When nothing has been stored,
        // ChooseYwlxPop.DEFAULT_YWLXBEAN is used, and its getYwlxCode value is sent as bizType.
        param.put("bizType", Hawk.get("HNYBYWLX", ChooseYwlxPop.DEFAULT_YWLXBEAN).getYwlxCode());//业务类型
        // page is forwarded as is and is not range-checked here. Together with the fixed size of
        // 10, it selects which block of ten records the server returns.
        param.put("pageNum", page);//当前页
        param.put("pageSize", 10);//分页大小
        // BJ_TYPE_ALL leaves chkStas out of the body. BJ_TYPE_DSH maps to 0, BJ_TYPE_YBJ maps to
        // 2, and any other type value, including ones the activity may not define, falls through
        // to 4.
        if (type != MyBanJianActivity.BJ_TYPE_ALL) {
            if (type == MyBanJianActivity.BJ_TYPE_DSH) {
                param.put("chkStas", 0);//待审核
            } else if (type == MyBanJianActivity.BJ_TYPE_YBJ) {
                param.put("chkStas", 2);//已办结
            }else{
                param.put("chkStas", 4);
            }
        }
        MyHttpUtil.httpPost("/hsa-pss-pw/web/pw/upzlog/queryUserPsnBizLogByPage", param, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        WdbjBean wdbjBean = GsonUtil.GsonToBean(data, WdbjBean.class);
                        if (wdbjBean != null) {
                            onGetBjListSuc(wdbjBean);
                        }
                    } catch (Exception e) {
                        // The message is the anonymous callback's class name followed by the
                        // localized JSON-error text. It also covers exceptions thrown inside
                        // onGetBjListSuc.
                        onGetBjListFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onGetBjListFail("");
                }
            }

            @Override
            public void onError(Result result, String info) {
                // Transport or server errors reach the subclass with the library's info string
                // unchanged.
                onGetBjListFail(info);
            }
        });
    }

    public abstract void onGetBjListSuc(WdbjBean wdbjBean);

    public abstract void onGetBjListFail(String info);
}
