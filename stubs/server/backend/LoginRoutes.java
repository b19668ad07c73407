package backend;

import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: real-name completion. Accounts for the login jobs are in
 * login.json; the face checks of a login from a device the account doesn't trust are FaceRoutes'.
 */
final class LoginRoutes {

    static void register(StandInServer server) {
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
    }
}
