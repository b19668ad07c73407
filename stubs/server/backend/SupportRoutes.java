package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Part of the backend stand-in: app versions and their packages, feedback with its pictures, the
 * business guide, and the device-security service (device reports and virus scans, which answer
 * {"status":1000,"response_body":"<JSON text>"} outside the envelope), from the seed file
 * support.json.
 */
final class SupportRoutes {

    static void register(StandInServer server) {
        JsonObject seed = server.seed;
        // the app parses the whole answer: the newest published version at its top level, and in data
        server.rawRoute("/hsa-iep-icbc-local/iep/web/icbc/appInfo/queryVersion", body -> {
            JsonObject latest = null;
            for (JsonElement e : seed.getAsJsonArray("appVersions")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("dataStas").getAsInt() == 1 && "ANDROID".equals(v.get("systemType").getAsString())
                        && (latest == null || v.get("versionCode").getAsInt() > latest.get("versionCode").getAsInt())) {
                    latest = v;
                }
            }
            JsonObject data = latest.deepCopy();
            data.addProperty("downloadLine", server.url() + latest.get("downloadLine").getAsString());
            JsonObject answer = data.deepCopy();
            answer.addProperty("code", 0);
            answer.addProperty("message", "成功");
            answer.add("data", data);
            return answer;
        });
        for (JsonElement e : seed.getAsJsonArray("appVersions")) {
            JsonObject v = e.getAsJsonObject();
            // the package stands for itself: its name and version, for a published version only
            server.rawRoute(v.get("downloadLine").getAsString(), body -> {
                if (v.get("dataStas").getAsInt() != 1) {
                    throw new IllegalStateException("not published");
                }
                return v.get("packageName").getAsString() + " " + v.get("version").getAsString();
            });
        }
        server.route("/app/helper/forward/helper/insertConsult", req -> {
            if (req.str("csltCont").isEmpty()) {
                throw new StandInServer.ApiError(StandInServer.FAIL, "反馈内容不能为空", null);
            }
            for (String id : req.str("fileIds").split(",")) {
                if (!id.isEmpty() && !seed.getAsJsonObject("consultFiles").has(id)) {
                    throw new StandInServer.ApiError(StandInServer.FAIL, "文件不存在", null);
                }
            }
            seed.getAsJsonArray("feedback").add(req.body);
            return true;
        });
        // the guide's flat list of business types as a tree of two levels, each ordered by printId
        server.route("/hsa-local-test/api/pgs/gw/csc/iep/web/kbc/amType/selectAmTypeBySearch", req -> {
            JsonArray groups = new JsonArray();
            for (JsonObject t : sorted(seed.getAsJsonArray("amTypes"), "")) {
                JsonObject group = t.deepCopy();
                JsonArray children = new JsonArray();
                sorted(seed.getAsJsonArray("amTypes"), t.get("amTypeId").getAsString()).forEach(children::add);
                group.add("childList", children);
                groups.add(group);
            }
            return groups;
        });
        server.rawRoute("/xdid/mapi", raw -> {
            JsonObject report = JsonParser.parseString(params(raw)).getAsJsonObject();
            JsonObject device = report.getAsJsonObject("devInfo").getAsJsonObject("static_info");
            String devid = StandInServer.sha256(device.get("android_id") + " " + device.get("dev_fp")).substring(0, 32);
            report.addProperty("devid", devid);
            seed.getAsJsonArray("deviceReports").add(report);
            JsonObject body = new JsonObject();
            body.addProperty("devid", devid);
            return mtd(body);
        });
        // an empty app list asks for the virus database's version; a list is checked against it
        server.rawRoute("/xdid/virusScan", raw -> {
            JsonObject scan = JsonParser.parseString(params(raw)).getAsJsonObject();
            JsonObject db = seed.getAsJsonObject("virusDb");
            JsonObject body = new JsonObject();
            body.add("dbVersion", db.get("dbVersion"));
            if (scan.getAsJsonArray("appList").size() > 0) {
                JsonArray found = new JsonArray();
                for (JsonElement app : scan.getAsJsonArray("appList")) {
                    for (JsonElement virus : db.getAsJsonArray("viruses")) {
                        if (virus.getAsJsonObject().get("pkg").equals(app.getAsJsonObject().get("pkg"))) {
                            found.add(virus);
                        }
                    }
                }
                body.add("virusList", found);
                body.addProperty("uuid", UUID.randomUUID().toString());
            }
            return mtd(body);
        });
    }

    /** The SDK's request: {"params": "<JSON text>"}. */
    private static String params(byte[] raw) {
        return JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject().get("params").getAsString();
    }

    private static JsonObject mtd(JsonObject body) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1000);
        answer.addProperty("response_body", body.toString());
        return answer;
    }

    private static List<JsonObject> sorted(JsonArray types, String parentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : types) {
            if (parentId.equals(e.getAsJsonObject().get("parentId").getAsString())) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort(Comparator.comparingInt(t -> t.get("printId").getAsInt()));
        return out;
    }
}
