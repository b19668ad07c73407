/*
 * Keeps login state in Hawk and announces changes on the default EventBus. Login stores the
 * UserInfo and a logged-in flag; logout deletes only the flag, posts an event, then sends a server
 * logout whose result is ignored. Stored user info survives logout until clearUserInfo runs.
 */
package com.dorleren.baseandroiddevlibrary.user;

import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

public class UserController {

    public static void setLoginSuc(UserInfo userInfo) {
        Hawk.put("HNYBUSER_INFO", userInfo);
        Hawk.put("HNYBis_logined", true);
        // The event is sticky, so subscribers registered later still receive it.
        EventBus.getDefault().postSticky("login_suc_event");
    }

    public static void setLogoutSuc() {
        Hawk.delete("HNYBis_logined");
        EventBus.getDefault().post("logout_suc_event");
        LogoutReq logoutReq = new LogoutReq() {
            @Override
            public void onLogoutSuc(boolean isLogoutSuc) {

            }

            @Override
            public void onLogoutFail(String msg) {

            }
        };
        logoutReq.logout();
    }

    /**
     * The listener runs synchronously before the logout request is sent, so it cannot see that
     * request's result.
     */
    public static void setLogoutSuc(OnLogoutListenner onLogoutListenner) {
        Hawk.delete("HNYBis_logined");
        EventBus.getDefault().post("logout_suc_event");
        if (onLogoutListenner != null) {
            onLogoutListenner.onLogoutSucListenner();
        }
        LogoutReq logoutReq = new LogoutReq() {
            @Override
            public void onLogoutSuc(boolean isLogoutSuc) {

            }

            @Override
            public void onLogoutFail(String msg) {

            }
        };
        logoutReq.logout();

    }

    public static boolean isLogin() {
        return Hawk.get("HNYBis_logined", false);
    }

    /**
     * Absent data throws the checked UserException instead of returning null.
     */
    public static UserInfo getUserInfo() throws UserException {
        UserInfo userInfo = Hawk.get("HNYBUSER_INFO");
        if (userInfo != null) {
            return userInfo;
        } else {
            throw new UserException();
        }
    }

    public static void clearUserInfo() {
        Hawk.delete("HNYBUSER_INFO");

    }

    public interface OnLogoutListenner {
        void onLogoutSucListenner();
    }


}
