package com.dorleren.baseandroiddevlibrary.http;

/**
 * 服务器地址配置，请求路径都拼在 BASE_SERVICE_URL 之后。
 */
public class ApiConfig {

    /**
     * Set by init before any request. Api paths start with "/" and are appended as-is, so this
     * should not end in a slash.
     */
    public static String BASE_SERVICE_URL;

    /**
     * The app has a single server, so debugServer only travels with the URL and changes nothing.
     */
    public static void init(String serverUrl, boolean debugServer) {
        BASE_SERVICE_URL = serverUrl;
    }
}
