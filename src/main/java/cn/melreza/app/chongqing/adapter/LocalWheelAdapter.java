/*
 * Wheel-picker adapter for plain lists: a LocalDataBean item is displayed by its value, so the key
 * stays hidden, and any other item type is returned as it is.
 */
package cn.melreza.app.chongqing.adapter;

import cn.melreza.app.chongqing.model.LocalDataBean;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * 滚轮选择：LocalDataBean 显示其 value，其他类型照常显示
 */
public class LocalWheelAdapter<T> extends ArrayWheelAdapter<T> {

    public LocalWheelAdapter(List<T> items) {
        super(items);
    }

    @Override
    public Object getItem(int index) {
        Object item = super.getItem(index);
        if (item instanceof LocalDataBean) {
            return ((LocalDataBean) item).getValue();
        }
        return item;
    }
}
