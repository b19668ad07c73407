/*
 * Uploads a photo file as the raw body of a POST request and stores the score from the JSON reply
 * in a shared static before signalling a Handler. The file is read whole into memory and the
 * address resolved at call time; then the body is sent, the status checked and the reply parsed.
 * The call blocks on network I/O, so it cannot run on Android's main thread.
 */
package hand.certification.yiwei.com.ewaymoudle.face.utils;

import android.os.Handler;

import com.dorleren.baseandroiddevlibrary.http.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 活体检测请求：把 filepath 处的人脸照片作为请求体（Content-Type: image/jpeg）POST 给活体服务，
 * 应答 JSON {"score": 小数}，写入 Constants.SCORE（小于 0.99 为活体通过，大于 0.99 为不通过），
 * 然后给 handler 发消息 3333。
 */
public class httpClientPost {

    /**
     * 活体服务地址；为 null 时在调用时取 ApiConfig.BASE_SERVICE_URL + "/face/liveness"
     */
    public static String livenessUrl = null;

    /**
     * 要上传的人脸照片路径
     */
    public static String filepath;

    public static void HttpClientPost(Handler handler) throws IOException {
        byte[] photo;
        try (InputStream in = new FileInputStream(filepath)) {
            photo = readAll(in);
        }
        // Resolved per call, so ApiConfig or livenessUrl may change between calls.
        String address = livenessUrl != null ? livenessUrl : ApiConfig.BASE_SERVICE_URL + "/face/liveness";
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "image/jpeg");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(photo);
            }
            // Any status other than 200 is a failure: Constants.SCORE keeps its earlier value and
            // no message is sent.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("liveness service answered " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                // A reply without a numeric score throws JSONException, which reaches the caller
                // as IOException.
                Constants.SCORE = new JSONObject(new String(readAll(in), "UTF-8")).getDouble("score");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            conn.disconnect();
        }
        // Sent only after the score is stored; any failure skips it.
        handler.sendEmptyMessage(3333);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
