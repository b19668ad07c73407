/*
 * Name and code pair of the chosen business type, set only through the constructor and read-only
 * afterwards.
 */
package cn.melreza.app.chongqing.model;

/**
 * 选中的业务类型，保存在 Hawk "HNYBYWLX"
 */
public class YwLxBean {

    private String ywlxName; //业务类型名称
    private String ywlxCode; //业务类型编码，"" 为全部

    public YwLxBean(String ywlxName, String ywlxCode) {
        this.ywlxName = ywlxName;
        this.ywlxCode = ywlxCode;
    }

    public String getYwlxName() {
        return ywlxName;
    }

    public String getYwlxCode() {
        return ywlxCode;
    }
}
