package backend;

import static backend.StandInServer.FAIL;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Part of the backend stand-in: registering an account and recovering its password, the nation
 * list (seed file regist.json). The face checks these need before are FaceRoutes'.
 */
final class RegistRoutes {
    private static final String PW = "/hsa-pss-pw/web/pw/";

    static void register(StandInServer server) {
        server.route(PW + "acct/checkUserRegisted", req -> taken(server, req.str("phone"), req.str("idCard")));
        server.route(PW + "wxRegist", req -> {
            for (String key : new String[]{"pwd", "name", "phone", "acct", "certType"}) {
                if (req.str(key).isEmpty()) {
                    throw new StandInServer.ApiError(FAIL, "注册信息不完整", null);
                }
            }
            if (taken(server, req.str("phone"), req.str("acct"))) {
                throw new StandInServer.ApiError(FAIL, "手机或者身份证号已注册", null);
            }
            JsonObject a = new JsonObject();
            a.addProperty("psnId", "P" + UUID.randomUUID().toString().substring(0, 8));
            a.addProperty("name", req.str("name"));
            a.addProperty("certNo", req.str("acct"));
            a.addProperty("certType", req.str("certType"));
            a.addProperty("mobile", req.str("phone"));
            a.addProperty("tel", req.str("phone"));
            // the face was checked before registering: the account is verified by its real name
            a.addProperty("crtfState", "1");
            a.addProperty("nation", "");
            a.addProperty("icon", "");
            a.add("list", new JsonArray());
            a.addProperty("pwd", req.str("pwd"));
            a.add("devices", new JsonArray());
            server.accounts.add(a);
            return true;
        });
        server.route(PW + "wxFindBackPwd", req -> {
            JsonObject a = server.findAccount(req.str("acct"));
            if (a == null || !a.get("mobile").getAsString().equals(req.str("acct"))
                    || !a.get("certNo").getAsString().equalsIgnoreCase(req.str("idCard"))
                    || !a.get("certType").getAsString().equals(req.str("certType")) || req.str("newPwd").isEmpty()) {
                throw new StandInServer.ApiError(FAIL, "手机号与证件信息不符", null);
            }
            a.addProperty("pwd", req.str("newPwd"));
            return true;
        });
        // the nations grouped by their initial, the groups in letter order
        server.route(PW + "dict/queryNationList", req -> {
            Map<String, JsonArray> groups = new TreeMap<>();
            for (JsonElement e : server.seed.getAsJsonArray("nations")) {
                groups.computeIfAbsent(e.getAsJsonObject().get("initi").getAsString(), k -> new JsonArray()).add(e);
            }
            JsonArray out = new JsonArray();
            groups.forEach((initi, data) -> {
                JsonObject group = new JsonObject();
                group.addProperty("initi", initi);
                group.add("data", data);
                out.add(group);
            });
            return out;
        });
    }

    private static boolean taken(StandInServer server, String phone, String certNo) {
        return !phone.isEmpty() && server.findAccount(phone) != null || !certNo.isEmpty() && server.findAccount(certNo) != null;
    }
}
