package backend;

import static backend.StandInServer.FAIL;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Part of the backend stand-in: registering an account and recovering its password, the nation
 * list (seed file regist.json), and the face checks these need before: Alipay's (its cloud is
 * played here: a check it initialised passes once and yields the photo it took) and the check
 * of a photo taken on the phone.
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
        // certifyId -> the person whose face is checked
        Map<String, String> checks = new ConcurrentHashMap<>();
        server.route(PW + "aliface/verificationInitialize", req -> {
            String certifyId = UUID.randomUUID().toString().replace("-", "");
            checks.put(certifyId, person(req.str("certName"), req.str("certNo")));
            return certifyId;
        });
        server.route(PW + "aliface/faceVerificationQuery", req -> {
            if (!person(req.str("certName"), req.str("certNo")).equals(checks.remove(req.str("certifyId")))) {
                throw new StandInServer.ApiError(FAIL, "人脸认证记录不存在", null);
            }
            return photo();
        });
        server.route(PW + "appFace/cardApprove", req -> {
            person(req.str("name"), req.str("idNumber"));
            String img = req.str("fileBase64");
            try {
                if (ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(img.substring(img.indexOf(',') + 1)))) != null) {
                    return "认证通过";
                }
            } catch (Exception e) {
                // not an image
            }
            throw new StandInServer.ApiError(FAIL, "人脸照片无法识别", null);
        });
    }

    private static boolean taken(StandInServer server, String phone, String certNo) {
        return !phone.isEmpty() && server.findAccount(phone) != null || !certNo.isEmpty() && server.findAccount(certNo) != null;
    }

    private static String person(String name, String certNo) {
        if (name.isEmpty() || certNo.isEmpty()) {
            throw new StandInServer.ApiError(FAIL, "姓名或证件号码不能为空", null);
        }
        return certNo.toUpperCase() + " " + name;
    }

    /** The photo Alipay's check took: a face drawn as a JPEG. */
    private static String photo() throws Exception {
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xDDE6F0));
        g.fillRect(0, 0, 60, 80);
        g.setColor(new Color(0xF0C8A0));
        g.fillOval(12, 15, 36, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
