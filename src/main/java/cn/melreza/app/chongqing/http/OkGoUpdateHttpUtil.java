/*
 * Network layer for the app-update library. GET and POST requests and file downloads each run on a
 * new background thread over HttpURLConnection. Every callback except onBefore is posted to the
 * main thread through a Handler on the main looper. open sets 15-second connect and read timeouts
 * and attaches the access token stored in Hawk. answer reads the whole body and reports HTTP 200
 * as success and any other code as an error carrying the code and body; IOExceptions go to onError
 * with the exception message.
 */
package cn.melreza.app.chongqing.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.orhanobut.hawk.Hawk;
import com.vector.update_app.HttpManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 版本更新库的网络实现：HttpURLConnection 在子线程请求，结果回到主线程
 */
public class OkGoUpdateHttpUtil implements HttpManager {

    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever worker posts
     * them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void asyncGet(final String url, final Map<String, String> params, final Callback callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder sb = new StringBuilder(url);
                    if (params != null && !params.isEmpty()) {
                        // Extends an existing query string: "a?x=1" with {y:2} becomes
                        // "a?x=1&y=2".
                        sb.append(url.contains("?") ? "&" : "?");
                        for (Map.Entry<String, String> e : params.entrySet()) {
                            // A null value is sent as empty, so {k:null} becomes "k=".
                            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8")).append('&');
                        }
                        // Drops the trailing "&" left after the last pair.
                        sb.setLength(sb.length() - 1);
                    }
                    HttpURLConnection conn = open(sb.toString());
                    answer(conn, callBack);
                } catch (final IOException e) {
                    postError(callBack, e);
                }
            }
        }).start();
    }

    @Override
    public void asyncPost(final String url, final Map<String, String> params, final Callback callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 与其他接口一样以 JSON 提交参数
                    JSONObject body = new JSONObject();
                    if (params != null) {
                        // Parameters travel as one JSON object body; a null map sends "{}".
                        body.putAll(params);
                    }
                    HttpURLConnection conn = open(url);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    OutputStream os = conn.getOutputStream();
                    os.write(body.toJSONString().getBytes("UTF-8"));
                    os.close();
                    answer(conn, callBack);
                } catch (final IOException e) {
                    postError(callBack, e);
                }
            }
        }).start();
    }

    @Override
    public void download(final String url, final String path, final String fileName, final FileCallback callback) {
        // Runs on the calling thread before the worker starts, unlike the later callbacks, which
        // are posted.
        callback.onBefore();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    // A non-200 response ends with an "HTTP <code>" error before any file is
                    // created.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        final String msg = "HTTP " + conn.getResponseCode();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(msg);
                            }
                        });
                        return;
                    }
                    // getContentLength gives -1 when the length is unknown; progress then stays 0.
                    final long total = conn.getContentLength();
                    File dir = new File(path);
                    dir.mkdirs();
                    final File file = new File(dir, fileName);
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int len, lastPercent = -1;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        done += len;
                        final float progress = total > 0 ? (float) done / total : 0;
                        // 每变化 1% 回调一次
                        if ((int) (progress * 100) != lastPercent) {
                            // The first read always posts, because lastPercent starts at -1. With
                            // total 1,000,000 and 8192-byte reads, whole percents change about
                            // every 10,000 bytes, so most reads post nothing; with an unknown
                            // length only that first 0 is ever posted.
                            lastPercent = (int) (progress * 100);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(progress, total);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    // The Handler runs posts in order, so onResponse arrives after every progress
                    // update.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(file);
                        }
                    });
                } catch (final IOException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null exception message is passed as the text "null".
                            callback.onError(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        // Every request, downloads included, sends the token saved under this Hawk key, or an
        // empty value when none is stored.
        conn.setRequestProperty("accessToken", Hawk.get("HNYBACCESSTOKEN", ""));
        return conn;
    }

    /**
     * 读出响应体，200 交给 onResponse，其余交给 onError
     */
    private void answer(HttpURLConnection conn, final Callback callBack) throws IOException {
        final int code = conn.getResponseCode();
        // Codes below 400 read the normal stream; 4xx and 5xx read the error stream, which may be
        // null and then gives an empty body.
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            in.close();
        }
        final String body = bos.toString("UTF-8");
        // Only the finished string crosses to the main thread; the connection is closed on the
        // worker.
        conn.disconnect();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any other code, such as 201 or 204, is reported through onError along with its
                // body.
                if (code == HttpURLConnection.HTTP_OK) {
                    callBack.onResponse(body);
                } else {
                    callBack.onError("HTTP " + code + " " + body);
                }
            }
        });
    }

    private void postError(final Callback callBack, final IOException e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(String.valueOf(e.getMessage()));
            }
        });
    }
}
