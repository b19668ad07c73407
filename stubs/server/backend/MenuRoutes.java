package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: the menus and banners of the home and service pages, from the
 * seed file menus.json.
 */
final class MenuRoutes {

    static void register(StandInServer server) {
        server.route("/hsa-iep-icbc-local/iep/web/icbc/menuItem/selectAllType", req -> menus(server, req));
        server.route("/hsa-iep-icbc-local/iep/web/icbc/carousel/selectSwiperByType", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : server.seed.getAsJsonArray("banners")) {
                if (e.getAsJsonObject().get("imgType").getAsString().equals(req.str("imgType"))) {
                    out.add(e);
                }
            }
            return out;
        });
    }

    /** The sections under the asked root, each with the items of the asked role and name; empty ones left out. */
    private static JsonArray menus(StandInServer server, StandInServer.Req req) {
        JsonArray out = new JsonArray();
        JsonArray root = server.seed.getAsJsonObject("menus").getAsJsonArray(req.str("menuTypeName"));
        String role = req.str("roleType");
        for (JsonElement e : root == null ? new JsonArray() : root) {
            JsonObject section = e.getAsJsonObject().deepCopy();
            JsonArray items = new JsonArray();
            for (JsonElement i : section.getAsJsonArray("childList")) {
                JsonObject item = i.getAsJsonObject();
                if ((role.isEmpty() || role.equals(item.get("roleType").getAsString()))
                        && item.get("itemName").getAsString().contains(req.str("itemName"))) {
                    items.add(item);
                }
            }
            if (items.size() > 0) {
                section.add("childList", items);
                out.add(section);
            }
        }
        return out;
    }
}
