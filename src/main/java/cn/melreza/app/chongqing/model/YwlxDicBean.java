/*
 * One dictionary entry pairing a business type's display name with its code, both plain strings
 * filled through setters.
 */
package cn.melreza.app.chongqing.model;

/**
 * 业务类型字典
 */
public class YwlxDicBean {

    private String busiName; //业务名称
    private String busiCode; //业务编码

    public String getBusiName() {
        return busiName;
    }

    public void setBusiName(String busiName) {
        this.busiName = busiName;
    }

    public String getBusiCode() {
        return busiCode;
    }

    public void setBusiCode(String busiCode) {
        this.busiCode = busiCode;
    }
}
