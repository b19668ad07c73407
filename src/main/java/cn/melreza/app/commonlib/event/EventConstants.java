/*
 * Holds the string keys that identify app-wide notifications posted on an event bus, such as
 * network loss, timeout, login, logout, token expiry and restart. MyJavaScriptInterFace posts
 * OTHER_DEVICE_LOGIN as a sticky event when the page reports a duplicate login.
 */
package cn.melreza.app.commonlib.event;

public class EventConstants {

    public static final String SERVE_STOP_EVENT = "serve_stop_event";
    // 事件通知
    public static final String UN_NETWORK_EVENT = "un_network_event";
    public static final String HAS_NETWORK_EVENT = "has_network_event";
    public static final String TIMEOUT_EVENT = "timeout_event";
    public static final String CHANGE_RYLX = "change_rylx";
    public static final String LOGOUT_SUC_EVENT = "logout_suc_event";
    public static final String LOGIN_SUC_EVENT = "login_suc_event";
    public static final String CHANGEBJLX = "changebjlx";
    public static final String CHANGE2YWXX = "change2ywxx";
    public static final String RESTART = "restart";    //重启服务
    public static final String TRUST_DEVICE = "trust_device";    //设备不信任
    public static final String TOKEN_TIME_OUT = "token_time_out";    //token过期通知
    public static final String OTHER_DEVICE_LOGIN = "other_device_login";    //其他设备在线
}
