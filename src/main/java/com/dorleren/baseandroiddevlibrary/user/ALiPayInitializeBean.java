/*
 * Personal data returned for face verification. The private fields have no setters or constructor,
 * so they are filled only by a reflective JSON parser and are null when a member is absent.
 */
package com.dorleren.baseandroiddevlibrary.user;

/**
 * 人脸认证所需的个人信息（新设备登录时服务器以 500001 返回）
 */
public class ALiPayInitializeBean {
    private String certName;
    private String certNo;
    private String certType;
    private String phoneNo;
    private String nation;
    /**
     * 人脸照片 base64
     */
    private String featureFace;

    public String getCertName() {
        return certName;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getCertType() {
        return certType;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getNation() {
        return nation;
    }

    public String getFeatureFace() {
        return featureFace;
    }
}
