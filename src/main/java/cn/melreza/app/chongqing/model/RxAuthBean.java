/*
 * Holds an auth token, a page URL and expireIn as plain strings; the fields have no access
 * modifier, so same-package code can read or write them without the accessors.
 */
package cn.melreza.app.chongqing.model;

public class RxAuthBean {

    String authToken;
    String authPageUrl;
    String expireIn;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthPageUrl() {
        return authPageUrl;
    }

    public void setAuthPageUrl(String authPageUrl) {
        this.authPageUrl = authPageUrl;
    }

    public String getExpireIn() {
        return expireIn;
    }

    public void setExpireIn(String expireIn) {
        this.expireIn = expireIn;
    }
}
