package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, which can't be had: a small working replacement on the JDK's
 * HTTP server, on 127.0.0.1 with a port of its own choosing. It keeps accounts with their password
 * digests, draws and checks picture codes, issues and checks tokens, and serves the paths the
 * app's jobs call from the seed data in stubs/server/*.json. Every answer is the envelope the
 * app reads through Result: {"code": int (0 = success), "message": text, "data": any}.
 */
public class StandInServer {
    /** Codes the app's MyHttpUtil turns into its forced-logout and service events. */
    public static final int TOKEN_EXPIRED = 401;
    public static final int OTHER_DEVICE = 402;
    public static final int NEW_DEVICE = 500001;
    static final int FAIL = 1;
    /** The AES key and mode of the app's SecurityUtil.encryptAES. */
    static final String AES_KEY = "YOUR_AES_KEY_16B";
    static final long TOKEN_LIFE_MS = 2 * 60 * 60 * 1000L;

    /** A route answers with its data, or throws ApiError for a non-zero code. */
    interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A route that reads the raw request body and answers plain JSON, not the envelope. */
    interface RawRoute {
        Object handle(byte[] body) throws Exception;
    }

    static class ApiError extends RuntimeException {
        final int code;
        final Object data;

        ApiError(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** One request: its path, JSON body and the token from the header or the body. */
    public static class Req {
        public final String path;
        public final JsonObject body;
        final String token;

        Req(String path, JsonObject body, String token) {
            this.path = path;
            this.body = body;
            this.token = token;
        }

        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    private static class Session {
        final JsonObject account;
        final long expires;
        /** Set when the account logs in again: one session per account. */
        volatile boolean replaced;

        Session(JsonObject account, long expires) {
            this.account = account;
            this.expires = expires;
        }
    }

    final Gson gson = new Gson();
    public final JsonObject seed;
    final List<JsonObject> accounts = new ArrayList<>();
    final Random random = new Random();
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, RawRoute> rawRoutes = new HashMap<>();
    private final Map<String, String> pictureCodes = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private volatile String lastPictureCode;
    /** The SMS codes sent, by phone number. */
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    public StandInServer() throws IOException {
        // the seed files' top-level members, one file per part of the app; lists of the same name join
        seed = new JsonObject();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Path.of("stubs/server"), "*.json")) {
            for (Path file : files) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet()) {
                    if (seed.has(e.getKey()) && e.getValue().isJsonArray()) {
                        seed.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                    } else {
                        seed.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            accounts.add(e.getAsJsonObject());
        }
        route("/hsa-pss-pw/web/pw/acct/codeImage", this::codeImage);
        route("/hsa-pss-pw/web/pw/aeslogin/appLogin", this::appLogin);
        route("/hsa-iep-usc-local/iep-usc/api/acct/login", req -> tokensFor(account(req.str("acct"), req.str("pwd"))));
        route("/hsa-pss-pw/web/pw/acct/queryDesenPsnInfo", req -> userInfo(user(req)));
        route("/hsa-pss-pw/web/pw/acct/logout", req -> {
            if (req.token != null) {
                sessions.remove(req.token);
            }
            return true;
        });
        MenuRoutes.register(this);
        DeviceRoutes.register(this);
        HomeRoutes.register(this);
        LoginRoutes.register(this);
        RegistRoutes.register(this);
        FaceRoutes.register(this);
        ListingRoutes.register(this);
        AccountRoutes.register(this);
        SupportRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    void rawRoute(String path, RawRoute route) {
        rawRoutes.put(path, route);
    }

    /** The text of the last picture code drawn, as a person would read it off the screen. */
    public String lastPictureCode() {
        return lastPictureCode;
    }

    /** The SMS code last sent to this phone, as its owner would read it. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The account with this phone or ID card number, or null. */
    public JsonObject findAccount(String acct) {
        for (JsonObject a : accounts) {
            if (acct.equals(a.get("mobile").getAsString()) || acct.equalsIgnoreCase(a.get("certNo").getAsString())) {
                return a;
            }
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        RawRoute raw = rawRoutes.get(ex.getRequestURI().getPath());
        if (raw != null) {
            try {
                send(ex, 200, gson.toJson(raw.handle(ex.getRequestBody().readAllBytes())));
            } catch (Exception e) {
                send(ex, 500, "{}");
            }
            return;
        }
        JsonObject answer = new JsonObject();
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            String token = ex.getRequestHeaders().getFirst("accessToken");
            if ((token == null || token.isEmpty()) && body.has("accessToken") && !body.get("accessToken").isJsonNull()) {
                token = body.get("accessToken").getAsString();
            }
            Route route = routes.get(ex.getRequestURI().getPath());
            if (route == null) {
                throw new ApiError(404, "接口不存在", null);
            }
            answer.add("data", gson.toJsonTree(route.handle(new Req(ex.getRequestURI().getPath(), body, token))));
            answer.addProperty("code", 0);
            answer.addProperty("message", "成功");
        } catch (ApiError e) {
            answer.addProperty("code", e.code);
            answer.addProperty("message", e.getMessage());
            if (e.data != null) {
                answer.add("data", gson.toJsonTree(e.data));
            }
        } catch (Exception e) {
            answer.addProperty("code", 500);
            answer.addProperty("message", "服务器内部错误：" + e);
        }
        send(ex, 200, answer.toString());
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The logged-in account of a request; an unknown or expired token answers TOKEN_EXPIRED, one
     * replaced by a later login of the account OTHER_DEVICE.
     */
    JsonObject user(Req req) {
        Session s = req.token == null ? null : sessions.get(req.token);
        if (s == null || s.expires < System.currentTimeMillis()) {
            throw new ApiError(TOKEN_EXPIRED, "登录已过期，请重新登录", null);
        }
        if (s.replaced) {
            throw new ApiError(OTHER_DEVICE, "您的账号已在其他设备登录", null);
        }
        return s.account;
    }

    /** The account whose stored digest matches; otherwise a failure with the server's message. */
    JsonObject account(String acct, String pwdDigest) {
        JsonObject a = findAccount(acct);
        if (a == null || !a.get("pwd").getAsString().equals(pwdDigest)) {
            throw new ApiError(FAIL, "账号或密码错误", null);
        }
        return a;
    }

    public JsonObject tokensFor(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        for (Session s : sessions.values()) {
            if (s.account == account) {
                s.replaced = true;
            }
        }
        sessions.put(token, new Session(account, System.currentTimeMillis() + TOKEN_LIFE_MS));
        JsonObject bean = new JsonObject();
        bean.addProperty("accessToken", token);
        bean.addProperty("refreshToken", UUID.randomUUID().toString().replace("-", ""));
        return bean;
    }

    /** The user info the app reads: the account without its password and trusted devices. */
    public JsonObject userInfo(JsonObject account) {
        JsonObject info = account.deepCopy();
        info.remove("pwd");
        info.remove("devices");
        return info;
    }

    private Object codeImage(Req req) throws IOException {
        String code = String.format("%04d", random.nextInt(10000));
        String uid = UUID.randomUUID().toString();
        pictureCodes.put(uid, code);
        lastPictureCode = code;
        JsonObject bean = new JsonObject();
        bean.addProperty("imgCode", "data:image/png;base64," + Base64.getEncoder().encodeToString(drawDigits(code)));
        bean.addProperty("imgUid", uid);
        return bean;
    }

    /** Draws the digits as seven-segment figures, so no font is needed. */
    static byte[] drawDigits(String digits) throws IOException {
        // segments a, b, c, d, e, f, g of 0-9
        int[] masks = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] segs = {{2, 0, 12, 3}, {13, 2, 3, 13}, {13, 17, 3, 13}, {2, 29, 12, 3}, {0, 17, 3, 13}, {0, 2, 3, 13}, {2, 15, 12, 3}};
        BufferedImage img = new BufferedImage(24 * digits.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x1E6FE8));
        for (int i = 0; i < digits.length(); i++) {
            int mask = masks[digits.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((mask & (1 << s)) != 0) {
                    g.fillRect(8 + 24 * i + segs[s][0], 4 + segs[s][1], segs[s][2], segs[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private Object appLogin(Req req) throws Exception {
        String expected = pictureCodes.remove(req.str("uuid"));
        if (expected == null || !expected.equalsIgnoreCase(req.str("imgCode"))) {
            throw new ApiError(FAIL, "图形验证码错误", null);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        String plain;
        try {
            plain = new String(cipher.doFinal(Base64.getDecoder().decode(req.str("pwd"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ApiError(FAIL, "账号或密码错误", null);
        }
        JsonObject account = account(req.str("acct"), sha256(plain));
        JsonArray devices = account.getAsJsonArray("devices");
        String device = req.str("macIp");
        if (devices.size() == 0) {
            devices.add(device);
        } else if (!devices.contains(new com.google.gson.JsonPrimitive(device))) {
            JsonObject check = new JsonObject();
            check.addProperty("certName", account.get("name").getAsString());
            check.addProperty("certNo", account.get("certNo").getAsString());
            check.addProperty("certType", account.get("certType").getAsString());
            check.addProperty("phoneNo", account.get("mobile").getAsString());
            check.add("nation", account.get("nation"));
            throw new ApiError(NEW_DEVICE, "该设备非常用设备，请进行人脸识别验证", check);
        }
        return tokensFor(account);
    }

    static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
