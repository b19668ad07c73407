package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Predicate;

/**
 * Part of the backend stand-in: the user's messages and applications, the business types, and
 * the news columns with their contents, from the seed file listings.json, paged as asked.
 */
final class ListingRoutes {

    static void register(StandInServer server) {
        server.route("/hsa-pss-pw/web/pw/msg/getPwWbst", req -> {
            String owner = server.user(req).get("certNo").getAsString();
            return page(server, "messages", req, m -> owner.equals(m.get("owner").getAsString())
                    && m.get("msgType").getAsString().equals(req.str("msgType")));
        });
        server.route("/app/msg/editSinglestas", req -> {
            String owner = server.user(req).get("certNo").getAsString();
            for (JsonElement e : server.seed.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (owner.equals(m.get("owner").getAsString()) && m.get("msgId").getAsString().equals(req.str("msgId"))) {
                    m.addProperty("stas", "1");
                    return true;
                }
            }
            throw new StandInServer.ApiError(StandInServer.FAIL, "消息不存在", null);
        });
        server.route("/hsa-pss-pw/web/pw/upzlog/queryUserPsnBizLogByPage", req -> {
            String owner = server.user(req).get("certNo").getAsString();
            return page(server, "applications", req, a -> owner.equals(a.get("certno").getAsString())
                    && (req.str("bizType").isEmpty() || req.str("bizType").equals(a.get("bizType").getAsString()))
                    && (!req.body.has("chkStas") || req.str("chkStas").equals(a.get("chkStas").getAsString())));
        });
        server.route("/hsa-pss-pw/web/pw/queryBusiType", req -> server.seed.getAsJsonArray("busiTypes"));
        server.route("/hsa-iep-cmc-local/cmc/iep/web/cms/cmscol/selectCmsColBySearch", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : server.seed.getAsJsonArray("newsColumns")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("colCodg").getAsString().equals(req.str("colCodg")) && c.get("chnlCode").getAsString().equals(req.str("chnlCode"))) {
                    out.add(c);
                }
            }
            return out;
        });
        server.route("/hsa-iep-cmc-local/cmc/iep/web/cms/cmscont/selectContBySearchPage",
                req -> page(server, "news", req, n -> n.get("colId").getAsString().equals(req.str("colId"))));
    }

    /** {list, total}: the page pageNum (from 1) of pageSize rows among the seed rows that match. */
    private static JsonObject page(StandInServer server, String name, StandInServer.Req req, Predicate<JsonObject> match) {
        int size = req.body.get("pageSize").getAsInt();
        int from = (req.body.get("pageNum").getAsInt() - 1) * size;
        JsonArray list = new JsonArray();
        int total = 0;
        for (JsonElement e : server.seed.getAsJsonArray(name)) {
            if (match.test(e.getAsJsonObject()) && total++ >= from && list.size() < size) {
                list.add(e);
            }
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("total", total);
        return out;
    }
}
