/*
 * Serializable holder for authState, pwdStatus and insuFlag, all kept as raw Strings with no
 * parsing. Callers therefore compare the exact text, and unset fields read as null.
 */
package cn.melreza.app.chongqing.model;

import java.io.Serializable;

public class AuthStatusBean implements Serializable {
    private String authState;
    private String pwdStatus;
    private String insuFlag;


    public String getPwdStatus() {
        return pwdStatus;
    }

    public void setPwdStatus(String pwdStatus) {
        this.pwdStatus = pwdStatus;
    }

    public String getAuthState() {
        return authState;
    }

    public void setAuthState(String authState) {
        this.authState = authState;
    }

    public String getInsuFlag() {
        return insuFlag;
    }

    public void setInsuFlag(String insuFlag) {
        this.insuFlag = insuFlag;
    }

}
