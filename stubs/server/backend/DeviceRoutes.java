package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

/**
 * Part of the backend stand-in: the logged-in account trusts a device (the app's device id), which
 * appLogin then lets in without the face check.
 */
final class DeviceRoutes {

    static void register(StandInServer server) {
        server.route("/hsa-pss-pw/web/pw/acct/trustDevice", req -> {
            JsonArray devices = server.user(req).getAsJsonArray("devices");
            JsonPrimitive device = new JsonPrimitive(req.str("macIp"));
            if (!devices.contains(device)) {
                devices.add(device);
            }
            return true;
        });
    }
}
