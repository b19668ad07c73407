package backend;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Part of the backend stand-in: the logged-in user's account (password, phone, avatar, real
 * person, cancellation), the uploaded files and the face checks those jobs ask for.
 */
final class AccountRoutes {
    private static final String JPG = "data:image/jpg;base64,";

    static void register(StandInServer server) {
        Map<String, String> files = new ConcurrentHashMap<>();
        Map<String, JsonObject> certifyIds = new ConcurrentHashMap<>();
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
            files.put(keyId, image);
            JsonObject bean = new JsonObject();
            bean.addProperty("keyId", keyId);
            return bean;
        });
        // the icon is kept as the uploaded image's data URI, which the app's image loader shows
        server.route("/app/login/forward/userAccount/updateIcon", req -> {
            JsonObject a = server.user(req);
            String image = files.get(req.str("icon"));
            if (image == null) {
                throw new StandInServer.ApiError(StandInServer.FAIL, "文件不存在", null);
            }
            a.addProperty("icon", image);
            return true;
        });
        server.route("/app/login/forward/userPerson/identify", req -> {
            JsonObject a = server.user(req);
            if (!a.get("certNo").getAsString().equalsIgnoreCase(req.str("certNo"))) {
                throw new StandInServer.ApiError(StandInServer.FAIL, "证件号码与账号不符", null);
            }
            a.addProperty("crtfState", req.str("crtfState"));
            return true;
        });
        // Alipay's face check: busType "3" checks the logged-in user, the others the person named
        server.route("/hsa-pss-pw/web/pw/aliface/verificationInitialize", req -> {
            String certifyId = UUID.randomUUID().toString().replace("-", "");
            certifyIds.put(certifyId, person(server, req, req.str("certNo")));
            return certifyId;
        });
        server.route("/hsa-pss-pw/web/pw/aliface/faceVerificationQuery", req -> {
            if (certifyIds.remove(req.str("certifyId")) == null) {
                throw new StandInServer.ApiError(StandInServer.FAIL, "认证记录不存在", null);
            }
            ByteArrayOutputStream face = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB), "jpg", face);
            return Base64.getEncoder().encodeToString(face.toByteArray());
        });
        // the local capture's frame, compared with the person it claims to be
        server.route("/hsa-pss-pw/web/pw/appFace/cardApprove", req -> {
            JsonObject a = person(server, req, req.str("idNumber"));
            String image = req.str("fileBase64");
            image(image.substring(image.indexOf(',') + 1));
            if (!a.get("name").getAsString().equals(req.str("name"))) {
                throw new StandInServer.ApiError(StandInServer.FAIL, "人脸比对失败", null);
            }
            return true;
        });
    }

    private static void checkPwd(JsonObject account, String digest, String message) {
        if (!account.get("pwd").getAsString().equals(digest)) {
            throw new StandInServer.ApiError(StandInServer.FAIL, message, null);
        }
    }

    private static JsonObject person(StandInServer server, StandInServer.Req req, String certNo) {
        JsonObject a = "3".equals(req.str("busType")) ? server.user(req) : server.findAccount(certNo);
        if (a == null) {
            throw new StandInServer.ApiError(StandInServer.FAIL, "人员信息不存在", null);
        }
        return a;
    }

    /** Fails unless the Base64 text is a picture. */
    private static void image(String base64) throws Exception {
        if (ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64))) == null) {
            throw new StandInServer.ApiError(StandInServer.FAIL, "图片格式错误", null);
        }
    }
}
