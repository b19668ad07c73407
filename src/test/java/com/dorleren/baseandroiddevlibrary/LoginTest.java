/*
 * Tests the login flow against the server that AppTestCase provides. A picture code is fetched
 * first. A login request with the AES-encrypted password then answers with a token, a device check
 * or an error message, and a stored token lets a user-info request run. Each request reports
 * through callbacks that fill a one-slot array, and waitFor holds the test until that slot is set.
 * The last test checks the ID card, phone and bank card validators.
 */
package com.dorleren.baseandroiddevlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.melreza.app.chongqing.AppTestCase;
import cn.melreza.app.chongqing.apireq.GetImgCodeReq;

import com.dorleren.baseandroiddevlibrary.user.ALiPayInitializeBean;
import com.dorleren.baseandroiddevlibrary.user.GetUserInfoReq;
import com.dorleren.baseandroiddevlibrary.user.ImgCodBean;
import com.dorleren.baseandroiddevlibrary.user.LoginBean;
import com.dorleren.baseandroiddevlibrary.user.LoginReq;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.SecurityUtil;
import com.dorleren.baseandroiddevlibrary.utils.ValidateUtils;
import com.google.gson.JsonArray;
import com.orhanobut.hawk.Hawk;

public class LoginTest extends AppTestCase {
    /**
     * Every login call in one test shares this slot, and login only waits for it to be non-null. A
     * second login in the same test must reset it to null first, or it returns the earlier result
     * at once. JUnit 4 builds a new instance for each test, so each test starts with null here.
     */
    private final Object[] outcome = new Object[1];

    private ImgCodBean fetchPictureCode() {
        ImgCodBean[] code = new ImgCodBean[1];
        new GetImgCodeReq() {
            @Override
            public void onGetImgCodeSuc(ImgCodBean imgCodBean) {
                code[0] = imgCodBean;
            }

            @Override
            public void onGetImgCodeFail(String errorMsg) {
                // A failure stores an empty bean so that the wait ends instead of spinning, and
                // the caller then gets a bean without the server's image.
                code[0] = new ImgCodBean();
            }
        }.getImgCode();
        waitFor(() -> code[0] != null);
        return code[0];
    }

    /**
     * Returns whichever callback fired: an ALiPayInitializeBean when the server asks for a device
     * check, a LoginBean on success, or the server's message String on failure. Callers cast or
     * compare according to the case they expect.
     */
    private Object login(String account, String password, String pictureCode, ImgCodBean bean) {
        new LoginReq() {
            @Override
            public void onDeviceCheck(ALiPayInitializeBean check) {
                outcome[0] = check;
            }

            @Override
            public void onLoginSuc(LoginBean loginBean) {
                outcome[0] = loginBean;
            }

            @Override
            public void onLoginFail(String msg) {
                outcome[0] = msg;
            }
        }.loginAES(SecurityUtil.encryptAES(password), account, pictureCode, bean);
        waitFor(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void loginWithPictureCodeThenFetchesTheUser() {
        ImgCodBean code = fetchPictureCode();
        assertTrue(code.getImgCode().startsWith("data:image/png;base64,"));
        // The cast throws if the server answered with a device check or a message instead of a
        // LoginBean.
        LoginBean bean = (LoginBean) login("13800138000", "Test1234", server.lastPictureCode(), code);
        // The user-info request below runs with this stored token.
        Hawk.put("HNYBACCESSTOKEN", bean.getAccessToken());

        UserInfo[] user = new UserInfo[1];
        new GetUserInfoReq() {
            @Override
            public void onGetUserInfoSuc(UserInfo userInfo) {
                user[0] = userInfo;
            }

            // Because this is empty, a failure leaves user[0] null, so the test stays in waitFor
            // and never reaches the assertions.
            @Override
            public void onGetUserInfoFail(String msg) {
            }
        }.getUserInfo();
        waitFor(() -> user[0] != null);
        assertEquals("张三", user[0].getName());
        assertEquals("110101199003070011", user[0].getCertNo());
    }

    @Test
    public void wrongPasswordOrPictureCodeFailsWithTheServersMessage() {
        ImgCodBean code = fetchPictureCode();
        assertEquals("账号或密码错误", login("110101199003070011", "Wrong999", server.lastPictureCode(), code));
        // Without this reset, the second login's waitFor would pass at once and return the first
        // message.
        outcome[0] = null;
        code = fetchPictureCode();
        // Any code other than the server's will do. If the server's code is 0000 the test sends
        // 1111, and for any other code, say 4821, it sends 0000.
        String wrong = server.lastPictureCode().equals("0000") ? "1111" : "0000";
        assertEquals("图形验证码错误", login("13800138000", "Test1234", wrong, code));
    }

    @Test
    public void anotherDeviceAsksForTheFaceCheck() {
        // Adds a second device to this account's devices list, after which the login answers with
        // a device check instead of a token.
        JsonArray devices = server.findAccount("13800138000").getAsJsonArray("devices");
        devices.add("another-phone");
        ImgCodBean code = fetchPictureCode();
        ALiPayInitializeBean check = (ALiPayInitializeBean) login("13800138000", "Test1234", server.lastPictureCode(), code);
        assertEquals("110101199003070011", check.getCertNo());
        assertEquals("13800138000", check.getPhoneNo());
    }

    @Test
    public void expiredTokenPostsTokenTimeOut() {
        // The session is marked as logged in, but its token is one the server rejects, so the
        // user-info request fails.
        Hawk.put("HNYBis_logined", true);
        Hawk.put("HNYBACCESSTOKEN", "stale");
        String[] failure = new String[1];
        new GetUserInfoReq() {
            @Override
            public void onGetUserInfoSuc(UserInfo userInfo) {
            }

            @Override
            public void onGetUserInfoFail(String msg) {
                failure[0] = msg;
            }
        }.getUserInfo();
        // The test waits for the failure callback first, so the request has finished before the
        // event list is read.
        waitFor(() -> failure[0] != null);
        assertTrue(events.contains("token_time_out"));
    }

    @Test
    public void validatesIdCardPhoneAndBankNumbers() {
        assertTrue(ValidateUtils.isIdCard("110101199003070011"));
        // A lowercase x is accepted as the check character.
        assertTrue(ValidateUtils.isIdCard("11010519491231002x"));
        // This equals the accepted number except for the final check digit, so the check digit
        // alone rejects it.
        assertFalse(ValidateUtils.isIdCard("110101199003070012"));
        // The birth-date digits 19901307 hold month 13.
        assertFalse(ValidateUtils.isIdCard("11010119901307001X"));
        assertTrue(ValidateUtils.isPhoneNum("13800138000"));
        // Rejected for its second digit 2; the next number is rejected for having only ten digits.
        assertFalse(ValidateUtils.isPhoneNum("12800138000"));
        assertFalse(ValidateUtils.isPhoneNum("1380013800"));
        assertTrue(ValidateUtils.checkBankCard("6222021234567890128"));
        // This differs from the accepted card only in its last digit.
        assertFalse(ValidateUtils.checkBankCard("6222021234567890123"));
        
    }
}
