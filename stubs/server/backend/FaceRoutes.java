package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Part of the backend stand-in: the face checks (Alipay's, the local photo ones and the liveness
 * service) and the electronic insurance certificate, whose activation state is kept per account
 * ("cfcState": "1" active, "2" face needed, none = not activated; "insuFlag" "0" = not insured,
 * so no certificate page). Alipay's cloud is played here too: a face check it initialised passes
 * once and yields the photo it took of the person.
 */
final class FaceRoutes {
    private static final String ALIFACE = "/hsa-pss-pw/web/pw/aliface/";
    private static final String CFC = "/hsa-pss-pw/webchat/pw/localcfc/";

    static void register(StandInServer server) {
        // certifyId -> the person being checked, then -> whose check passed; face photo given out -> whose it is
        Map<String, JsonObject> checks = new ConcurrentHashMap<>();
        Map<String, String> passed = new ConcurrentHashMap<>();
        Map<String, String> photos = new ConcurrentHashMap<>();
        server.route(ALIFACE + "verificationInitialize", req -> {
            JsonObject check = person(server, req, "certName", "certNo");
            // Alipay's face service takes resident ID cards (01, 17, 18) only: no certifyId otherwise
            if (!req.str("certType").matches("|01|17|18")) {
                return null;
            }
            String certifyId = UUID.randomUUID().toString().replace("-", "");
            checks.put(certifyId, check);
            return certifyId;
        });
        server.route(ALIFACE + "faceVerificationQuery", req -> {
            JsonObject check = checks.remove(req.str("certifyId"));
            if (check == null || !check.equals(person(server, req, "certName", "certNo"))) {
                throw new StandInServer.ApiError(StandInServer.FAIL, "人脸认证记录不存在", null);
            }
            String photo = photo(check.get("certNo").getAsString());
            photos.put(photo, check.get("certNo").getAsString());
            passed.put(req.str("certifyId"), check.get("certNo").getAsString());
            return photo;
        });
        // a login from a new device, after its face check passed: the account's tokens
        server.route(ALIFACE + "appFaceVerificationQuery", req ->
                server.tokensFor(loginAccount(server, req.str("acct"), passed.remove(req.str("certifyId")))));
        server.route(CFC + "getCfcState", req -> {
            JsonObject a = server.user(req);
            JsonObject state = new JsonObject();
            state.addProperty("authState", str(a, "cfcState", "0"));
            state.addProperty("insuFlag", str(a, "insuFlag", "1"));
            return state;
        });
        server.route(CFC + "cfcCodePage", req -> {
            JsonObject a = server.user(req);
            if (!req.str("imageStr").isEmpty()) {
                if (!a.get("certNo").getAsString().equals(photos.get(req.str("imageStr")))) {
                    throw new StandInServer.ApiError(StandInServer.FAIL, "人脸核验未通过", null);
                }
                a.addProperty("cfcState", "1");
            } else if (!"1".equals(str(a, "cfcState", "0"))) {
                throw new StandInServer.ApiError(StandInServer.FAIL, "请先进行人脸识别", null);
            }
            return "0".equals(str(a, "insuFlag", "1")) ? null
                    : "https://cfc.example/ecert/code?ticket=" + UUID.randomUUID().toString().replace("-", "");
        });
        server.route("/hsa-pss-pw/web/pw/appFace/cardApprove", req -> {
            person(server, req, "name", "idNumber");
            if (!isImage(req.str("fileBase64"))) {
                throw new StandInServer.ApiError(StandInServer.FAIL, "人脸照片无法识别", null);
            }
            // with acct, a login from a new device: the account's tokens
            return req.str("acct").isEmpty() ? "认证通过" : server.tokensFor(loginAccount(server, req.str("acct"), req.str("idNumber")));
        });
        server.route("/hsa-pss-pw/web/pw/appFace/faceVerify", req -> {
            person(server, req, "name", "certNo");
            return isImage(req.str("faceImgStr")) ? "01" : "02";
        });
        server.rawRoute("/face/liveness", FaceRoutes::liveness);
    }

    /**
     * The person a check is for: the name and number given, which must not be empty; for the
     * logged-in user's own checks (busType "3", or a token sent with no busType) the user's, which
     * a number given must match.
     */
    private static JsonObject person(StandInServer server, StandInServer.Req req, String nameKey, String noKey) {
        String name = req.str(nameKey), no = req.str(noKey), bus = req.str("busType");
        if ("3".equals(bus) || bus.isEmpty() && req.token != null && !req.token.isEmpty()) {
            JsonObject a = server.user(req);
            if (no.isEmpty()) {
                name = a.get("name").getAsString();
                no = a.get("certNo").getAsString();
            } else if (!no.equalsIgnoreCase(a.get("certNo").getAsString())) {
                throw new StandInServer.ApiError(StandInServer.FAIL, "证件号码与当前用户不符", null);
            }
        }
        if (name.isEmpty() || no.isEmpty()) {
            throw new StandInServer.ApiError(StandInServer.FAIL, "姓名或证件号码不能为空", null);
        }
        JsonObject p = new JsonObject();
        p.addProperty("certNo", no);
        p.addProperty("certName", name);
        return p;
    }

    /** The account logging in, which must be the person whose face was checked. */
    private static JsonObject loginAccount(StandInServer server, String acct, String certNo) {
        JsonObject account = server.findAccount(acct);
        if (account == null || !account.get("certNo").getAsString().equalsIgnoreCase(certNo)) {
            throw new StandInServer.ApiError(StandInServer.FAIL, "人脸识别人员与登录账号不一致", null);
        }
        return account;
    }

    private static String str(JsonObject o, String key, String otherwise) {
        JsonElement e = o.get(key);
        return e == null ? otherwise : e.getAsString();
    }

    /** A JPEG of a face, drawn a little differently for each person. */
    private static String photo(String certNo) throws IOException {
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xDDE6F0));
        g.fillRect(0, 0, 120, 160);
        g.setColor(new Color(0xF0C8A0 - (certNo.hashCode() & 0x1F)));
        g.fillOval(25, 30, 70, 95);
        g.setColor(Color.DARK_GRAY);
        g.fillOval(42, 65, 10, 6);
        g.fillOval(68, 65, 10, 6);
        g.drawArc(45, 90, 30, 14, 200, 140);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Whether the Base64 text (a data-URI prefix allowed) decodes as an image. */
    private static boolean isImage(String base64) {
        try {
            return read(Base64.getMimeDecoder().decode(base64.substring(base64.indexOf(',') + 1))) != null;
        } catch (IllegalArgumentException | IOException e) {
            return false;
        }
    }

    private static BufferedImage read(byte[] bytes) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(bytes));
    }

    /**
     * The liveness service: {"score": n}, below 0.99 a live face. A photo that does not decode
     * scores 1; otherwise the flatter the picture (no face in view), the nearer to 1.
     */
    private static Object liveness(byte[] jpeg) throws IOException {
        BufferedImage img = read(jpeg);
        double score = 1;
        if (img != null) {
            double sum = 0, squares = 0;
            int n = img.getWidth() * img.getHeight();
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) {
                    int rgb = img.getRGB(x, y);
                    double l = 0.299 * (rgb >> 16 & 255) + 0.587 * (rgb >> 8 & 255) + 0.114 * (rgb & 255);
                    sum += l;
                    squares += l * l;
                }
            }
            double sd = Math.sqrt(Math.max(0, squares / n - (sum / n) * (sum / n)));
            score = Math.max(0, 1 - sd / 32);
        }
        return Collections.singletonMap("score", score == 0.99 ? 1.0 : score);
    }
}
