package com.contrarywind.adapter;

/**
 * Stand-in for PickerView's wheel adapter: the items a {@code WheelView} shows. The wheel shows
 * {@code String.valueOf(getItem(index))}.
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    Object getItem(int index);

    int indexOf(Object o);
}
