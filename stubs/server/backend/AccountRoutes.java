package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Part of the backend stand-in: the logged-in user's account (password, phone, avatar,
 * cancellation) and the uploaded files. The face checks are FaceRoutes', real-name LoginRoutes'.
 */
final class AccountRoutes {
    private static final String JPG = "data:image/jpg;base64,";

    static void register(StandInServer server) {
        // keyId -> the uploaded image (the feedback's file ids are checked against them too)
        JsonObject files = server.seed.getAsJsonObject("consultFiles");
        server.route("/hsa-pss-pw/web/pw/acct/changePwd", req -> {
            JsonObject a = server.user(req);
            checkPwd(a, req.str("oldPwd"), "原密码错误");
            a.addProperty("pwd", req.str("newPwd"));
            return true;
        });
        server.route("/app/login/forward/sms/sendChangeMobileSms", req -> {
            server.user(req);
            if (server.findAccount(req.str("mobile")) != null) {
                throw new StandInServer.ApiError(StandInServer.FAIL, "该手机号已被注册", null);
            }
            server.smsCodes.put(req.str("mobile"), String.format("%06d", server.random.nextInt(1000000)));
            return true;
        });
        server.route("/app/login/forward/userAccount/updateTel", req -> {
            JsonObject a = server.user(req);
            String code = server.smsCodes.get(req.str("acct"));
            if (code == null || !code.equals(req.str("verifyCode"))) {
                throw new StandInServer.ApiError(StandInServer.FAIL, "短信验证码错误", null);
            }
            server.smsCodes.remove(req.str("acct"));
            a.addProperty("mobile", req.str("acct"));
            a.addProperty("tel", req.str("acct"));
            return true;
        });
        server.route("/hsa-pss-pw/web/pw/acct/userCancel", req -> {
            JsonObject a = server.user(req);
            checkPwd(a, req.str("pwd"), "密码错误");
            server.accounts.remove(a);
            return true;
        });
        server.route("/app/helper/forward/helper/insertConsultFile", req -> {
            server.user(req);
            String image = req.str("base64String");
            image(image.substring(image.indexOf(',') + 1));
            String keyId = UUID.randomUUID().toString();
            files.addProperty(keyId, image);
            JsonObject bean = new JsonObject();
            bean.addProperty("keyId", keyId);
            return bean;
        });
        // the icon is kept as the uploaded image's data URI, which the app's image loader shows
        server.route("/app/login/forward/userAccount/updateIcon", req -> {
            JsonObject a = server.user(req);
            JsonElement image = files.get(req.str("icon"));
            if (image == null) {
                throw new StandInServer.ApiError(StandInServer.FAIL, "文件不存在", null);
            }
            a.add("icon", image);
            return true;
        });
    }

    private static void checkPwd(JsonObject account, String digest, String message) {
        if (!account.get("pwd").getAsString().equals(digest)) {
            throw new StandInServer.ApiError(StandInServer.FAIL, message, null);
        }
    }

    /** Fails unless the Base64 text is a picture. */
    private static void image(String base64) throws Exception {
        if (ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64))) == null) {
            throw new StandInServer.ApiError(StandInServer.FAIL, "图片格式错误", null);
        }
    }
}
