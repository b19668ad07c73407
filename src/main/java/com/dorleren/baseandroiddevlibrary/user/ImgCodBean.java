/*
 * Image captcha data read from JSON; the fields have only getters and stay null when missing.
 */
package com.dorleren.baseandroiddevlibrary.user;

/**
 * 图片验证码
 */
public class ImgCodBean {
    /**
     * 图片（base64 data-URI）
     */
    private String imgCode;
    /**
     * 验证码标识，登录时以 uuid 传回
     */
    private String imgUid;

    public String getImgCode() {
        return imgCode;
    }

    public String getImgUid() {
        return imgUid;
    }
}
