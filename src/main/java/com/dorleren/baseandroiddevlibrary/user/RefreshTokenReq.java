/*
 * Renews the tokens by logging in again, with the stored user's mobile as account and the
 * HNYBPERSONALINFO value as password, and saves both returned tokens to Hawk before onRefreshSuc
 * runs.
 */
package com.dorleren.baseandroiddevlibrary.user;

import com.orhanobut.hawk.Hawk;

public abstract class RefreshTokenReq {

    public void refreshToken() {
        try {
            // With no stored user, UserException is caught below and onRefreshFail runs at once.
            final String username = UserController.getUserInfo().getMobile();
            final String psw = Hawk.get("HNYBPERSONALINFO", "");
            LoginReq loginReq = new LoginReq() {
                @Override
                public void onLoginSuc(LoginBean loginBean) {
                    Hawk.put("HNYBACCESSTOKEN", loginBean.getAccessToken());
                    Hawk.put("HNYBREFRESHTOKEN", loginBean.getRefreshToken());
                    RefreshTokenReq.this.onRefreshSuc();
                }

                @Override
                public void onDeviceCheck(ALiPayInitializeBean aLiPayInitializeBean) {

                }

                @Override
                public void onLoginFail(String msg) {
                    RefreshTokenReq.this.onRefreshFail(msg);
                }
            };
            // login never calls onDeviceCheck, and with no network it only shows a toast, so
            // neither refresh callback fires.
            loginReq.login(psw, username);
        } catch (UserException e) {
            e.printStackTrace();
            onRefreshFail(e.getMessage());
        }


    }

    public abstract void onRefreshSuc();

    public abstract void onRefreshFail(String msg);


}
