package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Part of the backend stand-in: the home page's news columns and news pages (seed file
 * home.json), the prescription service's auth page, and the face-verification records the web
 * pages' face check asks for.
 */
final class HomeRoutes {

    static void register(StandInServer server) {
        server.route("/hsa-iep-cmc-local/cmc/iep/web/cms/cmscol/selectCmsColBySearch", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : server.seed.getAsJsonArray("newsColumns")) {
                JsonObject col = e.getAsJsonObject();
                if (col.get("colCodg").getAsString().equals(req.str("colCodg"))
                        && col.get("chnlCode").getAsString().equals(req.str("chnlCode"))) {
                    out.add(col);
                }
            }
            return out;
        });
        // one page of a column
        server.route("/hsa-iep-cmc-local/cmc/iep/web/cms/cmscont/selectContBySearchPage", req -> {
            int size = req.body.get("pageSize").getAsInt();
            int from = (req.body.get("pageNum").getAsInt() - 1) * size;
            JsonArray list = new JsonArray();
            int total = 0;
            for (JsonElement e : server.seed.getAsJsonArray("news")) {
                if (e.getAsJsonObject().get("colId").getAsString().equals(req.str("colId")) && total++ >= from && list.size() < size) {
                    list.add(e);
                }
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.addProperty("total", total);
            return page;
        });
        // the prescription service's page, opened with a ticket for the logged-in person
        server.route("/hsa-pss-pw/web/pw/rx/getAuthPage", req -> {
            JsonObject user = server.user(req);
            String ticket = UUID.randomUUID().toString().replace("-", "");
            JsonObject bean = new JsonObject();
            bean.addProperty("authToken", ticket);
            bean.addProperty("authPageUrl", server.seed.get("rxAuthPage").getAsString() + "?chnlType=" + req.str("chnlType")
                    + "&psnId=" + user.get("psnId").getAsString() + "&authToken=" + ticket);
            bean.addProperty("expireIn", "1800");
            return bean;
        });
    }
}
