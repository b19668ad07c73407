/*
 * Tests RefreshUserInfoUtil after a login. With a stale token, a refresh still returns the user
 * and replaces the stored token. Once the password digest stored in Hawk no longer matches, the
 * refresh fails with the server's wrong-password message.
 */
package com.dorleren.baseandroiddevlibrary.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.dorleren.baseandroiddevlibrary.utils.SecurityUtil;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;

import cn.melreza.app.chongqing.AppTestCase;

public class SessionUpkeepTest extends AppTestCase {

    /**
     * Returns the UserInfo on success or the message String on failure, after waiting until either
     * callback has fired.
     */
    private Object refresh() {
        Object[] outcome = new Object[1];
        new RefreshUserInfoUtil() {
            @Override
            public void onRefershUserInfoSuc(UserInfo userInfo) {
                outcome[0] = userInfo;
            }

            @Override
            public void onRefershUserInfoFail(String msg) {
                outcome[0] = msg;
            }
        }.refreshUserInfo();
        waitFor(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void refreshLogsInAgainWithTheStoredDigest() {
        login("13800138000");
        Hawk.put("HNYBACCESSTOKEN", "stale");
        // the user is fetched with the new token, so the stand-in knows it
        assertEquals("110101199003070011", ((UserInfo) refresh()).getCertNo());
        assertNotEquals("stale", Hawk.get("HNYBACCESSTOKEN"));
        // the password was changed elsewhere: the stored digest no longer logs in
        Hawk.put("HNYBPERSONALINFO", SecurityUtil.sha256Encode("Old12345"));
        assertEquals("账号或密码错误", refresh());
    }
}
