/*
 * Serializable holder for three Strings: imageStr, linkUrl and certifyId. Each field has a plain
 * getter and setter, with no validation or conversion. A field not yet set returns null.
 */
package cn.melreza.app.chongqing.model;

import java.io.Serializable;

public class AuthResultBean implements Serializable {
    private String imageStr;
    private String linkUrl;
    private String certifyId;

    public String getCertifyId() {
        return certifyId;
    }

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getImageStr() {
        return imageStr;
    }

    public void setImageStr(String imageStr) {
        this.imageStr = imageStr;
    }

}
