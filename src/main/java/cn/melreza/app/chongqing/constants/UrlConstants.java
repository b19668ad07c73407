/*
 * Holds fixed web page addresses as public string constants for other code to open; the three
 * OLDHOME entries share one host and base path and differ only in the route after the hash.
 */
package cn.melreza.app.chongqing.constants;

public class UrlConstants {

    public static final String CONNECT_US="http://203.0.113.10:7003/znkf-fe/#/web_im_plugin?appId=YOUR_APP_ID";
    /**
     * YHXY and YSZC differ only in the hash route, so moving the portal host means editing both.
     */
    public static final String YHXY = "https://portal.example/hsa-pss-wechat-chongqing/#/RegistAgree";

    public static final String YSZC = "https://portal.example/hsa-pss-wechat-chongqing/#/Privacy";

    //旧版跳转连接
    public static final String OLDHOME_GRZH = "http://203.0.113.20:20005/hsa-local-test/web/hsa-app-applet-qh/#/personalAccount";
    public static final String OLDHOME_YDJY = "http://203.0.113.20:20005/hsa-local-test/web/hsa-app-applet-qh/#/OffSiteMedicalList";
    public static final String OLDHOME_DDYLJG = "http://203.0.113.20:20005/hsa-local-test/web/hsa-app-applet-qh/#/medicalInstitutions";
}
