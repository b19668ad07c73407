/*
 * Shows a further menu list with HomeHotAdapter's layout and click behaviour, adding nothing of
 * its own.
 */
package cn.melreza.app.chongqing.adapter;

import android.content.Context;

import cn.melreza.app.chongqing.model.MenuData;

import java.util.List;

/**
 * 特色服务：与热点查询同一布局、同一点击回调（HomeHotAdapter）
 */
public class JyAdapter extends HomeHotAdapter {

    public JyAdapter(Context context, List<MenuData> data) {
        super(data);
    }
}
