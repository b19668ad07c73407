/*
 * Fetches the menu items for one menu type and passes the parsed list to the subclass through the
 * two abstract hooks. getMenuData first checks connectivity. When offline it calls
 * onGetMenuDataFail with an empty message and also posts the plain string event "un_network_event"
 * on the default EventBus, so other subscribers can react. Otherwise it builds a fastjson body
 * from the arguments, posts it, and parses the response data string into MenuListBean objects with
 * GsonUtil.jsonToList. Null response data counts as success and calls onGetMenuDataSuc(null), so
 * implementations must accept a null list.
 */
package cn.melreza.app.chongqing.apireq;

import android.text.TextUtils;

import cn.melreza.app.chongqing.MyAppliciation;
import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.MenuListBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class GetMenuDataReq {
    /**
     * Menu type names that callers can pass as the type argument of getMenuData; the value is sent
     * unchanged as menuTypeName.
     */
    public final static String MENU_TYPE_HOME = "首页";//根目录
    public final static String MENU_TYPE_SER = "服务";//服务首页


    public void getMenuData(String roleType, String type, String itemName) {
        //判断网络
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            onGetMenuDataFail("");
            EventBus.getDefault().post("un_network_event");
            return;
        }
        JSONObject param = new JSONObject();
        param.put("menuTypeName", type);
        // roleType must not be null. Any value other than "-1" must parse as an int, or
        // Integer.valueOf throws NumberFormatException before any request is sent. "-1" leaves
        // roleType out of the body entirely.
        if (!roleType.equals("-1")) {
            param.put("roleType", Integer.valueOf(roleType));
        }
        param.put("chnlType", 0);
        // itemName is optional: when it is null or empty, the key is omitted rather than sent
        // blank.
        if (!TextUtils.isEmpty(itemName)) {
            param.put("itemName", itemName);
        }

        // Appending "" turns the current epoch milliseconds into a decimal string, so timestamp is
        // sent as text, not as a number.
        param.put("timestamp", System.currentTimeMillis()+"");
        MyHttpUtil.httpPost("/hsa-iep-icbc-local/iep/web/icbc/menuItem/selectAllType", param, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        List<MenuListBean> dataBeanList = GsonUtil.jsonToList(data, MenuListBean.class);
                        onGetMenuDataSuc(dataBeanList);
                    } catch (Exception e) {
                        // The message is the anonymous callback's class name followed by the
                        // localized JSON-error string. Any exception from jsonToList or from the
                        // subclass's onGetMenuDataSuc ends up here.
                        onGetMenuDataFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onGetMenuDataSuc(null);
                }
            }

            @Override
            public void onError(Result result, String info) {
                // info comes from the HTTP library and is passed through unchanged.
                onGetMenuDataFail(info);
            }
        });
    }

    public abstract void onGetMenuDataSuc(List<MenuListBean> dataBeanList);

    public abstract void onGetMenuDataFail(String info);
}
