/*
 * Holds one menu entry as a mutable bean: an id and name, a role type, an icon, four address
 * strings and four boolean display flags, plus a permit type, an integer srt, a pool area number
 * and a description. Each field is read and written only through its own getter and setter, with
 * no validation or derived values. The code that fills an entry therefore decides what its strings
 * contain.
 */
package cn.melreza.app.chongqing.model;

/*
 * @description  菜单
 */
public class MenuData {

    /**
     * No constructor sets anything, so every String field here is null until its setter runs.
     */
    private String itemId; //菜单ID
    private String itemName; //菜单名称
    private String roleType;
    private String icon; //图标
    private String androidUrl; //地址
    private String iosUrl; //地址
    private String wechatUrl; //地址
    private String aliUrl; //地址

    /**
     * The display flags are primitive booleans, so an entry that nobody configured reports false
     * for each of them and never null.
     */
    private boolean ardDispFlag;//展示
    private boolean iosDispFlag;//展示
    private boolean wechatDispFlag;//展示
    private boolean aliDispFlag;//展示

    private String permitType;
    /**
     * srt is a primitive int and reads 0 until set, which cannot be told apart from an explicit 0.
     */
    private int srt;
    private String poolareaNo;
    private String menuDscr; // 描述

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getIosUrl() {
        return iosUrl;
    }

    public void setIosUrl(String iosUrl) {
        this.iosUrl = iosUrl;
    }

    public String getWechatUrl() {
        return wechatUrl;
    }

    public void setWechatUrl(String wechatUrl) {
        this.wechatUrl = wechatUrl;
    }

    public String getAliUrl() {
        return aliUrl;
    }

    public void setAliUrl(String aliUrl) {
        this.aliUrl = aliUrl;
    }

    /**
     * The boolean getters use the is-prefix, so bean tools map this pair to a property named
     * ardDispFlag.
     */
    public boolean isArdDispFlag() {
        return ardDispFlag;
    }

    public void setArdDispFlag(boolean ardDispFlag) {
        this.ardDispFlag = ardDispFlag;
    }

    public boolean isIosDispFlag() {
        return iosDispFlag;
    }

    public void setIosDispFlag(boolean iosDispFlag) {
        this.iosDispFlag = iosDispFlag;
    }

    public boolean isWechatDispFlag() {
        return wechatDispFlag;
    }

    public void setWechatDispFlag(boolean wechatDispFlag) {
        this.wechatDispFlag = wechatDispFlag;
    }

    public boolean isAliDispFlag() {
        return aliDispFlag;
    }

    public void setAliDispFlag(boolean aliDispFlag) {
        this.aliDispFlag = aliDispFlag;
    }

    public String getPermitType() {
        return permitType;
    }

    public void setPermitType(String permitType) {
        this.permitType = permitType;
    }

    public int getSrt() {
        return srt;
    }

    public void setSrt(int srt) {
        this.srt = srt;
    }

    public String getPoolareaNo() {
        return poolareaNo;
    }

    public void setPoolareaNo(String poolareaNo) {
        this.poolareaNo = poolareaNo;
    }

    public String getMenuDscr() {
        return menuDscr;
    }

    public void setMenuDscr(String menuDscr) {
        this.menuDscr = menuDscr;
    }
}
