/*
 * Data holder for one banner or news image: the image address and name, the address a tap leads
 * to, a numeric data type and a permit type, each with a getter and a setter.
 */
package cn.melreza.app.chongqing.model;

/**
 * 首页轮播图 / 资讯动态图片
 */
public class BannerDataBean {

    /**
     * An int, so it is 0 until set, which differs from 1.
     */
    private int dataType; // 1 = 医保电子凭证
    private String imgUrl; //图片地址
    private String imgName; //图片名称
    private String jumpUrl; //跳转地址
    private String permitType;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getPermitType() {
        return permitType;
    }

    public void setPermitType(String permitType) {
        this.permitType = permitType;
    }
}
