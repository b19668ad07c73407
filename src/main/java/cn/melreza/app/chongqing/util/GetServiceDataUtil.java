/*
 * Fetches the full service menu for an optional search keyword and hands the result to the
 * subclass through onGetDataOver.
 */
package cn.melreza.app.chongqing.util;

import android.text.TextUtils;

import cn.melreza.app.chongqing.apireq.GetMenuDataReq;
import cn.melreza.app.chongqing.model.MenuListBean;

import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

/**
 * 全部服务：不按人员类型过滤的服务菜单（可按名称搜索），分组同服务器返回
 */
public abstract class GetServiceDataUtil {

    /**
     * Always ends in onGetDataOver; a failure delivers null after toasting its message, if any.
     */
    public void getData(String keyword) {
        // Arguments go to getMenuData as they are: a fixed "-1", the service menu type and the
        // keyword.
        new GetMenuDataReq() {
            @Override
            public void onGetMenuDataSuc(List<MenuListBean> dataBeanList) {
                onGetDataOver(dataBeanList);
            }

            @Override
            public void onGetMenuDataFail(String info) {
                // A null or empty message skips the toast, but null is still reported.
                if (!TextUtils.isEmpty(info)) {
                    ToastUtils.showLongToast(info);
                }
                onGetDataOver(null);
            }
        }.getMenuData("-1", GetMenuDataReq.MENU_TYPE_SER, keyword);
    }

    public abstract void onGetDataOver(List<MenuListBean> beans);
}
