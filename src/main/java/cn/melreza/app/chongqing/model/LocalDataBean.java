/*
 * Key/value pair for local choice lists such as document types or languages, set once at
 * construction with no setters; the value is the text a picker shows.
 */
package cn.melreza.app.chongqing.model;

/**
 * 本地键值数据（证件类型、语言）
 */
public class LocalDataBean {

    private String key;
    private String value;

    public LocalDataBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
