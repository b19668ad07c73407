package backend;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Part of the backend stand-in: the prescription service's auth page (its address in the seed
 * file home.json). The home page's news are ListingRoutes'.
 */
final class HomeRoutes {

    static void register(StandInServer server) {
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
