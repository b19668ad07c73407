/*
 * Upload result whose keyId FeedbackActivity passes on as the feedback's file ID.
 */
package cn.melreza.app.chongqing.model;

/**
 * 文件上传结果
 */
public class UplodaFileBean {

    private String keyId; //文件ID

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}
