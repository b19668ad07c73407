/*
 * Token pair from a login response, set by JSON parsing; either may be null.
 */
package com.dorleren.baseandroiddevlibrary.user;

/**
 * 登录结果
 */
public class LoginBean {
    private String accessToken;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
