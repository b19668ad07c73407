package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Part of the backend stand-in: real-name completion, and the face checks that let a login from a
 * device the account does not trust go through (Alipay's face check records, the local capture's
 * portrait). Accounts for these jobs are in login.json.
 */
final class LoginRoutes {

    static void register(StandInServer server) {
        // certifyId -> the person the face check was started for; "passed" once the SDK's result is queried
        Map<String, JsonObject> checks = new ConcurrentHashMap<>();
        server.route("/app/login/forward/userPerson/identify", req -> {
            JsonObject account = server.user(req);
            JsonObject other = req.str("certNo").isEmpty() ? null : server.findAccount(req.str("certNo"));
            if (req.str("name").isEmpty() || req.str("certNo").isEmpty()) {
                throw new StandInServer.ApiError(StandInServer.FAIL, "姓名或身份证号不正确", null);
            }
            if (other != null && other != account) {
                throw new StandInServer.ApiError(StandInServer.FAIL, "该身份证号已被其他账号认证", null);
            }
            account.addProperty("name", req.str("name"));
            account.addProperty("certNo", req.str("certNo"));
            account.addProperty("crtfState", req.str("crtfState"));
            return true;
        });
        server.route("/hsa-pss-pw/web/pw/aliface/verificationInitialize", req -> {
            // busType "3" sends no identity: the check is for the logged-in user
            JsonObject account = req.str("certNo").isEmpty() ? server.user(req) : server.findAccount(req.str("certNo"));
            if (account == null || !req.str("certNo").isEmpty() && !account.get("name").getAsString().equals(req.str("certName"))) {
                throw new StandInServer.ApiError(StandInServer.FAIL, "人员信息不一致，无法发起人脸识别", null);
            }
            JsonObject check = new JsonObject();
            check.addProperty("certNo", account.get("certNo").getAsString());
            check.addProperty("busType", req.str("busType"));
            String certifyId = UUID.randomUUID().toString().replace("-", "");
            checks.put(certifyId, check);
            return certifyId;
        });
        server.route("/hsa-pss-pw/web/pw/aliface/faceVerificationQuery", req -> {
            JsonObject check = check(checks, req, false);
            check.addProperty("passed", true);
            // the portrait the face service took: here a drawing of the person's number
            return Base64.getEncoder().encodeToString(StandInServer.drawDigits(check.get("certNo").getAsString().replaceAll("\\D", "")));
        });
        server.route("/hsa-pss-pw/web/pw/aliface/appFaceVerificationQuery", req -> {
            JsonObject check = check(checks, req, true);
            checks.remove(req.str("certifyId"));
            return server.tokensFor(accountOf(server, req.str("acct"), check.get("certNo").getAsString()));
        });
        server.route("/hsa-pss-pw/web/pw/appFace/cardApprove", req -> {
            String file = req.str("fileBase64");
            Object image;
            try {
                image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(file.substring(file.indexOf(',') + 1))));
            } catch (IllegalArgumentException e) {
                image = null;
            }
            if (image == null) {
                throw new StandInServer.ApiError(StandInServer.FAIL, "人像照片无法识别，请重新采集", null);
            }
            JsonObject account = accountOf(server, req.str("acct"), req.str("idNumber"));
            if (!account.get("name").getAsString().equals(req.str("name"))) {
                throw new StandInServer.ApiError(StandInServer.FAIL, "人员信息不一致", null);
            }
            return server.tokensFor(account);
        });
    }

    /** The started face check of the request; with {@code passed}, only one whose result was queried. */
    private static JsonObject check(Map<String, JsonObject> checks, StandInServer.Req req, boolean passed) {
        JsonObject check = checks.get(req.str("certifyId"));
        if (check == null || !req.str("certNo").isEmpty() && !check.get("certNo").getAsString().equalsIgnoreCase(req.str("certNo"))
                || passed && !check.has("passed")) {
            throw new StandInServer.ApiError(StandInServer.FAIL, "人脸识别未通过", null);
        }
        return check;
    }

    /** The account logging in, which must be the person whose face was checked. */
    private static JsonObject accountOf(StandInServer server, String acct, String certNo) {
        JsonObject account = server.findAccount(acct);
        if (account == null || !account.get("certNo").getAsString().equalsIgnoreCase(certNo)) {
            throw new StandInServer.ApiError(StandInServer.FAIL, "人脸识别人员与登录账号不一致", null);
        }
        return account;
    }
}
