/*
 * Refreshes the session and then the profile as a chain. A silent re-login with the stored mobile
 * and password value saves new tokens, and only after that does getUserInfo fetch the profile with
 * the token just saved. Failure at any step reaches onRefershUserInfoFail; success delivers the
 * new UserInfo to onRefershUserInfoSuc.
 */
package com.dorleren.baseandroiddevlibrary.user;

import com.orhanobut.hawk.Hawk;

public abstract class RefreshUserInfoUtil {
    public void refreshUserInfo() {
        try {
            final String username = UserController.getUserInfo().getMobile();
            final String psw = Hawk.get("HNYBPERSONALINFO", "");
            LoginReq loginReq = new LoginReq() {
                @Override
                public void onLoginSuc(LoginBean loginBean) {
                    // The tokens must be written before getUserInfo runs, because GetUserInfoReq
                    // reads the access token from Hawk rather than from loginBean.
                    Hawk.put("HNYBACCESSTOKEN", loginBean.getAccessToken());
                    Hawk.put("HNYBREFRESHTOKEN", loginBean.getRefreshToken());
                    getUserInfo(loginBean);
                }

                @Override
                public void onDeviceCheck(ALiPayInitializeBean aLiPayInitializeBean) {

                }

                @Override
                public void onLoginFail(String msg) {
                    RefreshUserInfoUtil.this.onRefershUserInfoFail(msg);
                }
            };
            // With no network, login shows a toast and returns, so neither result callback fires.
            loginReq.login(psw, username);
        } catch (UserException e) {
            e.printStackTrace();
            onRefershUserInfoFail(e.getMessage());
        }


    }

    private void getUserInfo(LoginBean loginBean) {
        GetUserInfoReq getUserInfoReq = new GetUserInfoReq() {
            @Override
            public void onGetUserInfoSuc(UserInfo userInfo) {
                if (userInfo != null) {
                    onRefershUserInfoSuc(userInfo);
                }
            }

            @Override
            public void onGetUserInfoFail(String msg) {

                RefreshUserInfoUtil.this.onRefershUserInfoFail(msg);
            }
        };
        getUserInfoReq.getUserInfo();
    }

    public abstract void onRefershUserInfoSuc(UserInfo userInfo);

    public abstract void onRefershUserInfoFail(String msg);
}
