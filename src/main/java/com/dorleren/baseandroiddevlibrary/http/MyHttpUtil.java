/*
 * Sends a JSON body by POST to ApiConfig.BASE_SERVICE_URL plus a path on a background pool thread,
 * and hands a Result to the callback on the main thread. post checks connectivity, calls request
 * for the raw text, parses the code/message/data envelope with fastjson, and turns every local
 * failure into code -1 with a user-facing message. deliver then posts any network event and calls
 * onSuccess only for code 0. For 401, 402 or 503 it posts an EventBus string before onError. The
 * timeouts are shared static settings, and init replaces them for all later requests.
 */
package com.dorleren.baseandroiddevlibrary.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.BaseAppliciation;
import com.dorleren.baseandroiddevlibrary.R;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * JSON POST 请求：在后台线程执行，结果回到主线程。
 */
public class MyHttpUtil {

    /**
     * Milliseconds; 30 * 1000 = 30000 until init changes both values.
     */
    private static int connectTimeout = 30 * 1000;
    private static int readTimeout = 30 * 1000;

    /**
     * A cached pool reuses idle threads and grows with concurrent requests; daemon threads do not
     * keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "MyHttpUtil");
        thread.setDaemon(true);
        return thread;
    });

    public static void init(long connectTimeoutMs, long readTimeoutMs) {
        connectTimeout = (int) connectTimeoutMs;
        readTimeout = (int) readTimeoutMs;
    }

    /**
     * 带 token 的请求：请求头 accessToken 取 Hawk 中的 HNYBACCESSTOKEN（未登录时不带）
     */
    public static void httpPost(String path, JSONObject body, ResultCallback callback) {
        // Hawk.get returns null when the key is absent, and request then sends no accessToken
        // header.
        post(path, body, Hawk.get("HNYBACCESSTOKEN"), callback);
    }

    /**
     * 不带 token 的请求（登录、注册等）
     */
    public static void httpPostWidthoutToken(String path, JSONObject body, ResultCallback callback) {
        post(path, body, null, callback);
    }

    private static void post(String path, JSONObject body, String token, ResultCallback callback) {
        EXECUTOR.execute(() -> {
            Context context = BaseAppliciation.getAppliciationContext();
            String networkError = context.getString(R.string.string_network_error);
            Result result;
            // Stays null except for the no-network and timeout failures, which deliver turns into
            // EventBus posts.
            String event = null;
            if (!NetWorkUtil.isNetworkConnected(context)) {
                result = new Result(-1, networkError, null);
                event = "un_network_event";
            } else {
                try {
                    JSONObject json = JSON.parseObject(request(path, body, token));
                    // JSON.parseObject gives null for empty text; throwing here sends that case to
                    // the parse-error message instead of a NullPointerException on json below.
                    if (json == null) {
                        throw new JSONException("empty response");
                    }
                    result = new Result(json.getIntValue("code"), json.getString("message"), json.getString("data"));
                } catch (SocketTimeoutException e) {
                    result = new Result(-1, networkError, null);
                    event = "timeout_event";
                } catch (IOException e) {
                    result = new Result(-1, networkError, null);
                } catch (JSONException e) {
                    result = new Result(-1, context.getString(R.string.string_json_exception), null);
                }
            }
            // result and event are assigned on several paths, so they are not effectively final;
            // these copies let the lambda capture them.
            Result answer = result;
            String answerEvent = event;
            new Handler(Looper.getMainLooper()).post(() -> deliver(answer, answerEvent, callback));
        });
    }

    private static String request(String path, JSONObject body, String token) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(ApiConfig.BASE_SERVICE_URL + path).openConnection();
        try {
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            if (token != null) {
                conn.setRequestProperty("accessToken", token);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            // An HTTP error status may still carry the envelope in its body.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            // getErrorStream is null when the error response has no body; that becomes an
            // IOException and so the network error message.
            if (in == null) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream is = in) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[4096];
                int n;
                while ((n = is.read(bytes)) != -1) {
                    buffer.write(bytes, 0, n);
                }
                // The body is always decoded as UTF-8, whatever charset the server declares.
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 主线程：先发事件，再回调
     */
    private static void deliver(Result result, String event, ResultCallback callback) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
        // Success depends only on the envelope code, not the HTTP status: an error status whose
        // body carries code 0 still reaches onSuccess.
        if (result.getCode() == 0) {
            callback.onSuccess(result);
            return;
        }
        // Only a logged-in user is sent back to login: the logout request that follows these events
        // carries the stale token too, and its 401 must not start the round again.
        boolean login = UserController.isLogin();
        if (result.getCode() == 401 && login) {//token 过期或无效
            EventBus.getDefault().post("token_time_out");
        } else if (result.getCode() == 402 && login) {//账号在其他设备登录
            // Sticky, so a subscriber registered after this post still receives the last such
            // event.
            EventBus.getDefault().postSticky("other_device_login");
        } else if (result.getCode() == 503) {//服务停止
            EventBus.getDefault().post("serve_stop_event");
        }
        callback.onError(result, result.getMessage());
    }
}
