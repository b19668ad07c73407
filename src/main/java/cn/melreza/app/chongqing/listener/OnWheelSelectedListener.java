/*
 * Single-method callback that receives the int index of a selected item.
 */
package cn.melreza.app.chongqing.listener;

public interface OnWheelSelectedListener {
    void onItemSelectedListener(int index);

}
