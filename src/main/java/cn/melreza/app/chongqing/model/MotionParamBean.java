/*
 * Carries the bizcode and certifyId for one face-verification run, plus a URL.
 */
package cn.melreza.app.chongqing.model;

public class MotionParamBean {

    private String bizcode;
    private String certifyId;
    private String certifyUrl;

    public String getBizcode() {
        return bizcode;
    }

    public void setBizcode(String bizcode) {
        this.bizcode = bizcode;
    }

    public String getCertifyId() {
        return certifyId;
    }

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }

    /**
     * The accessor pair is named getUrl/setUrl although the field is certifyUrl, so property-name
     * mapping sees "url".
     */
    public String getUrl() {
        return certifyUrl;
    }

    public void setUrl(String url) {
        this.certifyUrl = url;
    }
}
