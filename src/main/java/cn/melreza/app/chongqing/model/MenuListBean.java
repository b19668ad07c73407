/*
 * One menu category: a type name and its MenuData list, set in the constructor and replaceable
 * through setters.
 */
package cn.melreza.app.chongqing.model;

import java.util.List;

/**
 * 一类菜单：类型名称及其下的菜单
 */
public class MenuListBean {

    private String menuTypeName; //菜单类型名称
    private List<MenuData> childList; //菜单

    public MenuListBean(String menuTypeName, List<MenuData> childList) {
        this.menuTypeName = menuTypeName;
        // Stored as passed, so the caller's later changes to the list show through here.
        this.childList = childList;
    }

    public String getMenuTypeName() {
        return menuTypeName;
    }

    public void setMenuTypeName(String menuTypeName) {
        this.menuTypeName = menuTypeName;
    }

    public List<MenuData> getChildList() {
        return childList;
    }

    public void setChildList(List<MenuData> childList) {
        this.childList = childList;
    }
}
