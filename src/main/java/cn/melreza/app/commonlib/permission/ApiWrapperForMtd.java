/*
 * Wraps a native device-identity library and an antivirus scanner behind static methods that
 * collect device data, report it to a server and turn native results into JSON strings or maps.
 * initEnv must run first: it stores the context, app Id and server prefix, then on a worker thread
 * runs native setup, the crash handler and an optional virus scan whose result lands in
 * mVirusResult. reportDeviceEnvInfo then runs DevIdAsyncTask, which merges that scan result into
 * the extra info, has the native layer encrypt it, POSTs it to "<server>/mapi", decrypts the reply
 * and hands a JSON string to the caller's callback on the main thread. Native results are
 * normalized by objToMap into maps with a "status" key, where "0" means success. All state is
 * static and shared by every caller, including the timeout setting and the collection filter.
 */
package cn.melreza.app.commonlib.permission;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.cydevio.sdk.VirusManager;
import com.cydevio.sdk.antivirus.AntiScanCallback;
import com.xindun.sdk.ApiNative;
import com.xindun.sdk.dfs.CrashHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only holder: the private constructor below blocks instances, and every field and method
 * is static, so one configuration serves the whole process.
 */
public final class ApiWrapperForMtd {



    /**
     * Receives scanner events from VirusManager.startScan; only scanEnd acts, replacing the shared
     * mVirusResult that later reports merge into their extra info.
     */
    private static class VirusAntiScan implements AntiScanCallback {

        /**
         * This flag shadows the outer isScaned, so getScanResul and scanEnd read and write this
         * one, not the outer field.
         */
        private static boolean isScaned = Boolean.FALSE;

        @Override
        public void scanBegin() {

        }

        @Override
        public void scanProgress(int progress) {

        }

        @Override
        public void scanEnd(String path, String metadata) {
            // Set before the conversion so the rebuilt JSON reports "isScaned": true.
            isScaned = true;
            mVirusResult = getScanResul(metadata);
        }

        @Override
        public void onScanError(int error) {

        }

        /**
         * Converts the scanner's metadata into {"virus":[...],"isScaned":...}, falling back to the
         * previous mVirusResult when the metadata is empty or has no "virusList" array.
         */
        private static String getScanResul(String metadata) {

            if (TextUtils.isEmpty(metadata)) {
                return mVirusResult;
            }
            // Starts as an empty array so a metadata string that fails to parse still yields a
            // result with an empty "virus" list rather than the fallback.
            JSONArray virusList = new JSONArray();
            JSONObject tempJsonObj;
            try {
                tempJsonObj = new JSONObject(metadata);
                virusList = tempJsonObj.optJSONArray("virusList");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // optJSONArray returns null when "virusList" is missing or not an array; only that
            // case keeps the previous result.
            if (virusList == null) {
                return mVirusResult;
            }
            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < virusList.length(); i++) {
                JSONObject jsonObject = virusList.optJSONObject(i);
                try {
                    // Each entry is rewritten into the m_-prefixed field layout: "name" moves to
                    // m_strFileName, "pkg" to m_strReservedStr1 and "des" to m_strVirusName, and
                    // every other field is added as an empty string.
                    jsonObject.put("m_iDelete", "");
                    jsonObject.put("m_iID", "");
                    jsonObject.put("m_iReservedInt1", "");
                    jsonObject.put("m_iReservedInt2", "");
                    jsonObject.put("m_lScanTime", "");
                    // The opt must run before the remove on the next line, or the value would
                    // already be gone.
                    jsonObject.put("m_strFileName", jsonObject.opt("name"));
                    jsonObject.remove("name");
                    jsonObject.put("m_strFilePath","");
                    jsonObject.put("m_strFileType", "");
                    jsonObject.put("m_strReservedStr1", jsonObject.opt("pkg"));
                    jsonObject.remove("pkg");
                    jsonObject.put("m_strReservedStr2", "");
                    // The empty value is overwritten at once by the next put; the key ends up
                    // holding "des", or is removed if "des" was absent, since put with a null
                    // value removes the key.
                    jsonObject.put("m_strVirusName", "");
                    jsonObject.put("m_strVirusName", jsonObject.opt("des"));
                    jsonObject.remove("des");
                } catch (JSONException jsonError) {

                }
                jsonArray.put(jsonObject);
            }

            tempJsonObj = new JSONObject();
            try {
                tempJsonObj.put("virus", jsonArray);
                tempJsonObj.put("isScaned", isScaned);
            } catch (JSONException e) {
                // Fallback built by string concatenation, so the error text is inserted as-is
                // without JSON quoting.
                return  "{\"virus\":[],\"isScaned\":" + isScaned + ",\"error\":" + e.toString() + "}";
            }
            return tempJsonObj.toString();
        }
    }
    /**
     * Initial scan result used until a scan finishes. The qualified forward reference reads the
     * outer isScaned before its own initializer runs, so it sees the default false and the string
     * becomes {"virus":[],"isScaned":false}.
     */
    private static String mVirusResult = "{\"virus\":[],\"isScaned\":"+ApiWrapperForMtd.isScaned+"}";
    private static final String KEY_ERR = "error";
    private static final String KEY_DEVID = "devid";


    /**
     * Value placed in "error" of a successful report result.
     */
    public static final int RET_SUCCESS = 0;
    public static final int ERR_UNKNOW = -1;

    /**
     * Negative codes are reported in the "error" field; ERR_NO_NETWORK is also what cancellation
     * and the timeout report.
     */
    public static final int ERR_BADPARAM = -5001;
    public static final int ERR_NO_NETWORK = -5004;

    private static final String VERSION = "010806000";
    /**
     * Value the server puts in "status" of a successful /mapi reply; any other value is passed on
     * as the "error" code.
     */
    public static final int RET_SUCCESS_RESPONSE = 1000;


    /**
     * Minimal HTTP helper used by DevIdAsyncTask to POST a JSON body and read back the reply as
     * one string.
     */
    private static final class DeviceIdHttp {
        /**
         * Returns the response body only for HTTP 200; it returns null for empty params, an
         * unsupported URL, any other status or any exception. Lines are joined without their line
         * breaks.
         */
        public static String postJsonData(String urlString, String jsonParams) {
            if (jsonParams == null || jsonParams.isEmpty()) return null;
            OutputStream os = null;
            String responseBody = null;
            HttpURLConnection conn = null;
            try {
                conn = getConnection(urlString);
                if (conn == null) return null;

                // String.getBytes uses the platform default charset, which is UTF-8 on Android.
                byte[] entity = jsonParams.getBytes();
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setConnectTimeout(CONN_TIME);
                conn.setReadTimeout(READ_TIME);
                // Passing 0 selects the default chunk length, so the body is streamed in chunks
                // instead of being buffered to compute Content-Length.
                conn.setChunkedStreamingMode(0);
                conn.setRequestMethod("POST");
                os = conn.getOutputStream();
                // getResponseCode on the next line completes the request and reads the status,
                // which is why the body must be written first.
                os.write(entity);
                // HTTP状态码判断
                if (conn.getResponseCode() == 200) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                                                                      conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line = reader.readLine();

                    while (line != null) {
                        sb.append(line);
                        line = reader.readLine();
                    }
                    responseBody = sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseBody = null;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The stream is closed before the connection is disconnected; both run on success
                // and on error paths.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseBody;
        }

        public static HttpURLConnection getConnection(String urlPath) {
            if (urlPath == null
                    || !(urlPath.startsWith("http://") || urlPath.startsWith("https://")))
                return null;
            try {
                URL url = new URL(urlPath);
                HttpURLConnection conn = null;
                if (urlPath.startsWith("http://")) {
                    conn = (HttpURLConnection) url.openConnection();
                } else {
                    conn = (HttpsURLConnection) url.openConnection();
                }
                return conn;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        private static boolean isDebugModel(Context context) {
            try {
                ApplicationInfo info = context.getApplicationInfo();
                return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Connect and read timeouts in milliseconds: 8 s to connect and 10 s to read, applied per
         * request in postJsonData.
         */
        private static int CONN_TIME = 8000;
        private static int READ_TIME = 10000;
    }

    /**
     * Status put into maps by objToMap when the native result is null, empty or cannot be parsed.
     */
    public static final int CANNOT_FIND_STATUS_ERROR = -5200;

    /**
     * In milliseconds: 10 * 1000 = 10000 ms. It only applies after setTimeOut has enabled
     * isSetUpTimeOut.
     */
    private static long API_TIMEOUT_MILLIS = 10 * 1000; // 默认超时为10秒
    /**
     * Timeout is off until setTimeOut is called with a positive value; only then does
     * doInBackground schedule TimeOutRunnable.
     */
    private static boolean isSetUpTimeOut = Boolean.FALSE;
    private static boolean isScaned = Boolean.FALSE;
    /**
     * Callback for the device environment report.
     */
    public interface DeviceEnvCallback {
        /**
         * The report has finished.
         */
        void onFinish();

        /**
         * The report has started.
         */
        void onStart();

        /**
         * Delivers the report result as a JSON string. The "error" field holds the error code
         * (for example ApiWrapperForMtd.ERR_NO_NETWORK on network errors or timeout);
         * "devid" is an empty string when no device Id was obtained.
         */
        void onResult(String devidStr);
    }


    /**
     * The fields below are set by initEnv: context, app Id and server prefix synchronously, before
     * its worker thread starts, so postDeviceEnvInfo can pass its checks right after initEnv
     * returns.
     */
    private static Context mContext = null;    //The application context
    private static String mAppId = null;       //The application Id
    private static String mMtdServer;          //服务器的前缀地址
    private static boolean isInitEnv = false;
    /**
     * Wall-clock time of initEnv, sent as "appLaunchTime" through genTempJson.
     */
    private static long mAppLaunchTime = 0L;

    /**
     * Reports the device environment information.
     * This method is executed in the background and the result is delivered to the OnResult of the callback on the main thread.
     *
     * @param devidCallback The callback that receives the result
     */
    public static void reportDeviceEnvInfo(String extInfo, DeviceEnvCallback devidCallback) {
        postDeviceEnvInfo(extInfo, devidCallback);
    }


    /**
     * Fails fast on a null callback or before initEnv, then starts the task on the thread pool so
     * the network call stays off the main thread.
     */
    private static void postDeviceEnvInfo(String extInfo, DeviceEnvCallback devidCallback) {
        if (devidCallback == null)
            throw new IllegalArgumentException("devidCallback can not be null");
        if (mContext == null || mAppId == null)
            throw new IllegalArgumentException("Please call the initEnv method first.");
        // 封装为 AsyncTask执行,保证不在主线程网络导致异常
        DevIdAsyncTask task = new DevIdAsyncTask(devidCallback);
        task.init(mContext, mAppId, extInfo);
        // The only task parameter is the full endpoint URL, built from the server prefix;
        // doInBackground reads it as params[0].
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mMtdServer + "/mapi");
    }

    /**
     * One-shot task for a single report. onStart runs in onPreExecute on the calling thread, the
     * work runs in doInBackground, and either onPostExecute or the timeout delivers onResult and
     * onFinish.
     */
    private static final class DevIdAsyncTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private String appid;
        private String extInfo;
        private DeviceEnvCallback deviceEnvCallback;
        private Handler mTimeOutHandler;
        private TimeOutRunnable timeOutRunnable;

        public DevIdAsyncTask(DeviceEnvCallback callback) {
            deviceEnvCallback = callback;
        }

        private void init(Context context, String appid, String extInfo) {
            this.context = context;
            this.appid = appid;
            this.extInfo = extInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            deviceEnvCallback.onStart();
        }

        @Override
        protected String doInBackground(String... params) {
            // The timeout handler is bound to the main looper, so TimeOutRunnable runs on the main
            // thread even though it is posted from the background thread.
            if (isSetUpTimeOut) {
                mTimeOutHandler = new Handler(Looper.getMainLooper());
                timeOutRunnable = new TimeOutRunnable(this, deviceEnvCallback);
                mTimeOutHandler.postDelayed(timeOutRunnable, API_TIMEOUT_MILLIS);
            }
            JSONObject json = new JSONObject();
            try {
                // Cancellation, as done by TimeOutRunnable, is checked before each costly step and
                // reported as ERR_NO_NETWORK with an empty devid.
                if (isCancelled()) {
                    json.put(KEY_ERR, ERR_NO_NETWORK);
                    json.put(KEY_DEVID, "");
                    return json.toString();
                }
                // mergeJson lets later arguments win, so with caller info the appLaunchTime and
                // scan-result keys override any keys of the same name in extInfo.
                if(TextUtils.isEmpty(extInfo)){
                    extInfo = mergeJson(genTempJson(), mVirusResult);
                }else{
                    extInfo = mergeJson(extInfo, genTempJson(), mVirusResult);
                }
                // Native encryption of the merged info using the current mFilter; its status must
                // be "0" or that status string becomes the error code.
                Map<String, String> devIdMap = getEncDeviceIdOnline(context, appid, extInfo, null, mFilter);
                if (!"0".equals(devIdMap.get("status"))) {
                    json.put(KEY_ERR, devIdMap.get("status"));
                    json.put(KEY_DEVID, "");
                    return json.toString();
                }
                // The encrypted token is sent wrapped as {"params": token}.
                String mapi = params[0];
                JSONObject post = new JSONObject();
                post.put("params", devIdMap.get("token"));
                if (isCancelled()) {
                    json.put(KEY_ERR, ERR_NO_NETWORK);
                    json.put(KEY_DEVID, "");
                    return json.toString();
                }
                String result = DeviceIdHttp.postJsonData(mapi, post.toString());
                if (isCancelled()) {
                    json.put(KEY_ERR, ERR_NO_NETWORK);
                    json.put(KEY_DEVID, "");
                    return json.toString();
                }
                // A null body from postJsonData (network failure, non-200 reply or exception) is
                // reported as ERR_NO_NETWORK.
                if (TextUtils.isEmpty(result)) {
                    json.put(KEY_ERR, ERR_NO_NETWORK);
                    json.put(KEY_DEVID, "");
                    return json.toString();
                }
                JSONObject returnJson = new JSONObject(result);
                int response = returnJson.optInt("status");
                // Only status 1000 with a "response_body" leads to decryption; for example a reply
                // {"status":1001} yields {"error":1001,"devid":""}.
                if (response == RET_SUCCESS_RESPONSE && returnJson.has("response_body")) {
                    Map<String, String> decryptDevId = getDecDeviceIdOnline(context, returnJson
                            .getString("response_body"));
                    if (!"0".equals(decryptDevId.get("status"))) {
                        json.put(KEY_ERR, decryptDevId.get("status"));
                        json.put(KEY_DEVID, "");
                        return json.toString();
                    }
                    // The decrypted token must itself be a JSON object; the success result is that
                    // object plus "error": 0.
                    JSONObject retData = new JSONObject(decryptDevId.get("token"));
                    retData.put(KEY_ERR, RET_SUCCESS);
                    return retData.toString();
                } else {
                    json.put(KEY_ERR, response);
                    json.put(KEY_DEVID, "");
                    return json.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a token that is not a JSON object, becomes error -1
                // with the exception text as "msg", built by concatenation without escaping.
                return "{\"error\":-1,\"msg\":\"" + e.toString() + "\"}";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Removing the pending timeout stops TimeOutRunnable from delivering a second result
            // after this one.
            if (mTimeOutHandler != null && timeOutRunnable != null) {
                mTimeOutHandler.removeCallbacks(timeOutRunnable);
            }
            deviceEnvCallback.onResult(result);
            deviceEnvCallback.onFinish();
            mTimeOutHandler = null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mTimeOutHandler = null;
        }
    }


    /**
     * A negative value throws; 0 turns the timeout off but leaves the stored duration unchanged; a
     * positive value, e.g. 5000, turns it on with a 5 s limit. The setting is read when each
     * task's doInBackground starts.
     */
    public static void setTimeOut(long apiTimeout) {
        if (apiTimeout < 0)
            throw new IllegalArgumentException("timeMillis cannot be less than 0");
        else if (apiTimeout == 0)
            isSetUpTimeOut = false;
        else {
            isSetUpTimeOut = true;
            API_TIMEOUT_MILLIS = apiTimeout;
        }
    }

    /**
     * Initialize the MTD identity service.
     *
     * @param context     The context of the application
     * @param appId       Server side application Id to identify the application
     * @param mtdServer   Server name prefix
     */
    public static void initEnv(Context context, String appId, String mtdServer) {
        // Uses no algorithm and the default virus-scan URL.
        initEnv(context, appId, mtdServer, null);
    }

    /**
     * Initialize the MTD identity service.
     *
     * @param context     The context of the application
     * @param appId       Server side application Id to identify the application
     * @param mtdServer   Server name prefix
     * @param algorithm   Algorithm to set. Can pass null
     */
    public static void initEnv(final Context context, final String appId, final String mtdServer, final String algorithm) {
        // The default virus-scan endpoint is the server prefix plus "/virusScan".
        initEnv(context, appId, mtdServer, mtdServer + "/virusScan", algorithm);
    }

    /**
     * Initialize the MTD identity service.
     *
     * @param context     当前应用的Context
     * @param appId       用于标识应用的 Id
     * @param mtdServer   服务器名前缀
     * @param virusUrl    服务器病毒查杀接口地址，可为空
     * @param algorithm   算法，可以传null
     */
    public static synchronized void initEnv(final Context context, final String appId, final String mtdServer, final String virusUrl, final String algorithm) {
        // isInitEnv is set only at the end of the worker thread below, so calls made before that
        // thread finishes pass this check and run setup again.
        if (isInitEnv) return;
        if (context == null) throw new IllegalArgumentException("context can not be null");
        // The application context is stored, not the caller's context, so an activity passed here
        // is not kept alive by the static field.
        mContext = context.getApplicationContext();
        mAppId = appId;
        mMtdServer = mtdServer;
        mAppLaunchTime = System.currentTimeMillis();
        // Native setup runs synchronously before the worker thread, so the native calls on that
        // thread come after it.
        ApiNative.nativeInit();
        // Remaining setup runs off the calling thread in a fixed order: a native command, an
        // optional algorithm, the crash handler at "<server>/crash_report", then the virus scan
        // when a URL is given.
        new Thread(new Runnable() {
            @Override
            public void run() {
                processCmd(0, context, new String[]{null, null});
                if (!TextUtils.isEmpty(algorithm)) setAlgorithm(context, algorithm);
                CrashHandler.getInstance().init(context, appId, mtdServer + "/crash_report");

                if(!TextUtils.isEmpty(virusUrl)) {
                    VirusManager.startScan(context, appId, virusUrl, new VirusAntiScan());
                }

                // Set last, after the scan has started but not finished; scan results arrive later
                // through VirusAntiScan.
                isInitEnv = true;
            }
        }).start();
    }




    private ApiWrapperForMtd() {
        // empty
    }


    /////////////////////////////// Cmd实现 ///////////////////////////////////////////////////

    /**
     * Set the algorithm.
     *
     * @param algoName algorithm
     */
    public static void setAlgorithm(Context context, String algoName) {
        // Usable before initEnv: native setup is run here when isInitEnv is still false, then two
        // native commands receive the same algorithm name in this order.
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        if (!isInitEnv) {
            ApiNative.nativeInit();
        }
        processCmd(9, context.getApplicationContext(), new String[]{algoName});
        processCmd(7, context.getApplicationContext(), new String[]{algoName});

    }

    /**
     * 将密文信息转化为明文
     */
    private static final int GetDecDeviceIdOnline = 32790;
    private static final int GetOnlineDeviceIdFromCache = 32792;

    /**
     * 获取SDK的设备信息
     */

    private static final int GetSdkDevInfo = 4;

    /////////////////////////////// Cmd调用外层 ///////////////////////////////////////////////////

    /**
     * 查询设备信息是否存在缓存中
     */
    public static Map<String, String> getOnlineDeviceIdFromCache(Context context) {
        // Returns a map whose "status" is "0" when a cached token is present;
        // createDevInfoFromCache only copies "token" in that case.
        if (null != context) {
            context = context.getApplicationContext();
        }
        Object deviceId = processCmd(GetOnlineDeviceIdFromCache, context, new String[]{null});
        return objToMap(deviceId, "token");
    }

    /**
     * 返回纯文本的设备信息
     *
     * @return JSON string
     */
    public static String getPlainDeviceInfo() {
        // Flattens the collected device data into one JSON object; any exception is turned into
        // "error" -1 plus "errorMsg" instead of being thrown.
        Map<String, String> deviceInfo = new HashMap<>();
        try {
            Map<String, String> retDevInfo = createDevInfoFromCache();
            deviceInfo.putAll(retDevInfo);
        } catch (Exception e) {
            deviceInfo.put(KEY_ERR, String.valueOf(ERR_UNKNOW));
            deviceInfo.put("errorMsg", e.toString());
        }
        return map2Json(deviceInfo);
    }
    /**
     * Collects the device information reported by the SDK into a flat map
     */
    private static Map<String, String> createDevInfoFromCache() {
        // Reads the native device report once and copies selected fields into a flat map that
        // always holds every key, with "error" "0" on success.
        Map<String, String> retDevInfo = new HashMap<>();
        // Local holder whose defaults are the values reported for any field not reached when
        // parsing stops at an exception.
        class CacheFields {
            private String android_id = "";
            private String serial = "";
            private String devfp = "";
            private String devid = "";
            private String devname = "";
            private String is_double = "";
            private String is_emu = "";
            private String model = "";
            private String is_ptraced = "";
            private String is_root = "";
            private String wifi_ip = "";
            private String is_proxy = "";
            private String is_vpn = "";
            private String is_xposed = "";
            private String loc_lng = "";
            private String loc_lat = "";
            private String mac = "";
            private String bt_mac = "";
            private String gateway = "";
            private String upTime = "";
            private String sdk_version = "";
            private String op = "";
            private String mnc = "";
            private String os_version = "";
            private String imsi = "";
            private String imei = "";
            private String os_name = "";
            private String cpu_abi = "";
            private String cpu_maxf = "";
            private String resolution = "";
            private String sdmem = "";
            private String country = "";
            private String province = "";
            private String city = "";
            private String app_versionName = "";
            private String wifi_name = "";
            private String wifi_mac = "";
            private String wifi_signal_level = "";
            /**
             * Defaults to "[]" so map2Json inlines it as an empty JSON array rather than a quoted
             * string.
             */
            private String wifi_nearby = "[]";
            private String lac = "";
            private String cid = "";
            private String access_net_type = "";
        }
        CacheFields cacheFields = new CacheFields();
        // Pre-set to "0"; overwritten with -1 and an "errorMsg" if any parsing step throws, while
        // fields already read keep their values.
        retDevInfo.put(KEY_ERR, "0");
        try {
            // Uses FILTER_SMALL and mContext, so it depends on initEnv having stored a context.
            String sdkDevInfo = getSdkDevInfo(mContext, FILTER_SMALL);
            JSONObject jsSdkDevInfo = new JSONObject(sdkDevInfo);
            JSONObject infoObj = jsSdkDevInfo.optJSONObject("static_info");
            cacheFields.android_id = infoObj.optString("android_id");
            cacheFields.serial = infoObj.optString("serial");
            cacheFields.devname = infoObj.optString("devname");
            // These text fields arrive Base64-encoded and are decoded with the platform default
            // charset.
            cacheFields.devname = new String(Base64.decode(cacheFields.devname, Base64.NO_WRAP));
            cacheFields.model = infoObj.optString("model");
            cacheFields.mac = infoObj.optString("mac");
            cacheFields.bt_mac = infoObj.optString("bt_mac");
            cacheFields.upTime = infoObj.optString("upTime");
            cacheFields.sdk_version = infoObj.optString("sdk_version");
            cacheFields.imei = infoObj.optString("imei");
            cacheFields.os_version = infoObj.optString("os_version");
            cacheFields.imsi = infoObj.optString("imsi");
            cacheFields.os_name = infoObj.optString("os_name");
            cacheFields.cpu_abi = infoObj.optString("cpu_abi");
            cacheFields.cpu_maxf = infoObj.optString("cpu_maxf");
            cacheFields.resolution = infoObj.optString("resolution");
            cacheFields.sdmem = infoObj.optString("sdmem");
            cacheFields.is_root = infoObj.optString("is_root");
            cacheFields.op = infoObj.optString("op");
            cacheFields.op = new String(Base64.decode(cacheFields.op, Base64.NO_WRAP));
            JSONObject dynamicObj = jsSdkDevInfo.optJSONObject("dynamic_info");
            // A missing "cell_info", "dynamic_info", "static_info" or "apps_info" object makes the
            // lookup throw, which ends parsing for the remaining fields.
            cacheFields.mnc = dynamicObj.optJSONObject("cell_info").optString("op");
            cacheFields.loc_lng = dynamicObj.optString("loc_lng");
            cacheFields.loc_lat = dynamicObj.optString("loc_lat");
            cacheFields.gateway = dynamicObj.optString("gateway");
            // The "province" output is read from the report's "area" key.
            cacheFields.province = dynamicObj.optString("area");
            cacheFields.province = new String(Base64.decode(cacheFields.province, Base64.NO_WRAP));
            cacheFields.country = dynamicObj.optString("country");
            cacheFields.country = new String(Base64.decode(cacheFields.country, Base64.NO_WRAP));
            cacheFields.city = dynamicObj.optString("city");
            cacheFields.city = new String(Base64.decode(cacheFields.city, Base64.NO_WRAP));
            cacheFields.wifi_ip = dynamicObj.optString("wifi_ip");
            cacheFields.is_vpn = dynamicObj.optString("is_vpn");
            cacheFields.is_proxy = dynamicObj.optString("is_proxy");
            String wifi_ap = dynamicObj.optString("wifi_ap");
            // "wifi_ap" holds "<Base64 name>;;<mac>"; the name is decoded and its double quotes
            // removed, and the mac is kept only when a second segment exists.
            String[] wifiInfo = wifi_ap.split(";;");

            cacheFields.wifi_name = wifiInfo[0];
            cacheFields.wifi_name = new String(Base64.decode(cacheFields.wifi_name, Base64.NO_WRAP));
            cacheFields.wifi_name = cacheFields.wifi_name.replace("\"", "");
            if(wifiInfo.length > 1){
                cacheFields.wifi_mac = wifi_ap.split(";;")[1] != null ? wifi_ap.split(";;")[1] : "";
            }
            cacheFields.wifi_nearby = dynamicObj.optString("wifi_nearby");
            // Replaces the raw list with a JSON array of decoded nearby network names.
            cacheFields.wifi_nearby = getWifiNearby(cacheFields.wifi_nearby);
            cacheFields.wifi_signal_level = dynamicObj.optString("wifi_strength");
            cacheFields.cid = dynamicObj.optJSONObject("cell_info").optString("cid");
            cacheFields.lac = dynamicObj.optJSONObject("cell_info").optString("lac");

            cacheFields.access_net_type = dynamicObj.optJSONObject("cell_info").optString("network_type");
            // Converts the numeric cell network type into a generation label.
            cacheFields.access_net_type = getNetworkType(cacheFields.access_net_type);

            JSONObject appObj = jsSdkDevInfo.optJSONObject("apps_info");
            cacheFields.app_versionName = appObj.optString("version");


            cacheFields.is_double = infoObj.optString("is_double");
            cacheFields.is_emu = infoObj.optString("is_emulator");
            cacheFields.is_ptraced = infoObj.optString("is_ptraced");
            cacheFields.is_xposed = infoObj.optString("is_xposed");
            cacheFields.devfp = infoObj.optString("dev_fp");

            // The device Id comes from the native cache only; no network call is made here.
            Map<String, String> tokenInfo = getOnlineDeviceIdFromCache(mContext);
            // 如果cache里面有的情况，才把devid设置进去
            if ("0".equals(tokenInfo.get("status"))) {
                cacheFields.devid = tokenInfo.get("token");
            }
        } catch (Exception e) {
            retDevInfo.put(KEY_ERR, String.valueOf(ERR_UNKNOW));
            retDevInfo.put("errorMsg", e.toString());
        }
        // All keys are written whether parsing succeeded or stopped early, so callers always see
        // the same key set.
        retDevInfo.put("android_id", cacheFields.android_id);
        retDevInfo.put("serial", cacheFields.serial);
        retDevInfo.put("devname", cacheFields.devname);
        retDevInfo.put("model", cacheFields.model);
        retDevInfo.put("mac", cacheFields.mac);
        retDevInfo.put("bt_mac", cacheFields.bt_mac);
        retDevInfo.put("upTime", cacheFields.upTime);
        retDevInfo.put("sdk_version", cacheFields.sdk_version);
        retDevInfo.put("imei", cacheFields.imei);
        retDevInfo.put("os_version", cacheFields.os_version);
        retDevInfo.put("imsi", cacheFields.imsi);
        retDevInfo.put("os_name", cacheFields.os_name);
        retDevInfo.put("cpu_abi", cacheFields.cpu_abi);
        retDevInfo.put("cpu_maxf", cacheFields.cpu_maxf);
        retDevInfo.put("resolution", cacheFields.resolution);
        retDevInfo.put("sdmem", cacheFields.sdmem);
        retDevInfo.put("is_root", cacheFields.is_root);
        retDevInfo.put("op", cacheFields.op);
        retDevInfo.put("mnc", cacheFields.mnc);
        retDevInfo.put("loc_lng", cacheFields.loc_lng);
        retDevInfo.put("loc_lat", cacheFields.loc_lat);
        retDevInfo.put("gateway", cacheFields.gateway);
        retDevInfo.put("country", cacheFields.country);
        retDevInfo.put("province", cacheFields.province);
        retDevInfo.put("city", cacheFields.city);
        retDevInfo.put("wifi_ip", cacheFields.wifi_ip);
        retDevInfo.put("is_vpn", cacheFields.is_vpn);
        retDevInfo.put("is_proxy", cacheFields.is_proxy);
        retDevInfo.put("wifi_name", cacheFields.wifi_name);
        retDevInfo.put("wifi_mac", cacheFields.wifi_mac);
        retDevInfo.put("wifi_nearby", cacheFields.wifi_nearby);
        retDevInfo.put("wifi_signal_level", cacheFields.wifi_signal_level);

        retDevInfo.put("lac", cacheFields.lac);
        retDevInfo.put("cid", cacheFields.cid);
        retDevInfo.put("access_net_type", cacheFields.access_net_type);

        retDevInfo.put("devfp", cacheFields.devfp);
        retDevInfo.put("devid", cacheFields.devid);
        retDevInfo.put("is_double", cacheFields.is_double);
        retDevInfo.put("is_emu", cacheFields.is_emu);
        retDevInfo.put("is_ptraced", cacheFields.is_ptraced);
        retDevInfo.put("is_xposed", cacheFields.is_xposed);

        retDevInfo.put("app_versionName", cacheFields.app_versionName);
        return retDevInfo;
    }

    /**
     * Takes a JSON array of ";;"-separated strings and keeps the decoded second segment of each;
     * entries with fewer than two segments or an empty decoded name are dropped. Invalid JSON
     * gives "[]".
     */
    private static String getWifiNearby(String wifiNearby) {
        JSONArray wifiNearbyArray = new JSONArray();
        try {
            if (!TextUtils.isEmpty(wifiNearby)) {
                JSONArray array = new JSONArray(wifiNearby);
                for(int i = 0; i < array.length(); i++){
                    String originWifiNearby = array.optString(i);
                    String[] wifiNearbySplit = originWifiNearby.split(";;");
                    if(wifiNearbySplit != null && wifiNearbySplit.length > 1){
                        String wifiName = new String(Base64.decode(wifiNearbySplit[1], Base64.NO_WRAP));
                        if(!TextUtils.isEmpty(wifiName)){
                            wifiNearbyArray.put(wifiName);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  wifiNearbyArray.toString();
    }

    /**
     * Maps the platform's numeric network type to "2G", "3G", "4G" or "5G"; e.g. "13" gives "4G",
     * a non-number falls back to 0 and gives "unknown", and an unlisted value such as "18" is
     * returned as "18".
     */
    private static String getNetworkType(String access_net_type) {
        int type = 0;
        try {
            type = Integer.parseInt(access_net_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String networkType = "unknown";
        switch (type) {
            case 0:
                networkType = "unknown";
                break;
            case 1: // NETWORK_TYPE_GPRS
            case 2: // NETWORK_TYPE_EDGE
            case 4: // NETWORK_TYPE_CDMA
            case 7: // NETWORK_TYPE_1xRTT
            case 11: // NETWORK_TYPE_IDEN
                networkType = "2G";
                break;
            case 3: // NETWORK_TYPE_UMTS
            case 5: // NETWORK_TYPE_EVDO_0
            case 6: // NETWORK_TYPE_EVDO_A
            case 8: // NETWORK_TYPE_HSDPA
            case 9: // NETWORK_TYPE_HSUPA
            case 10: // NETWORK_TYPE_HSPA
            case 12: // NETWORK_TYPE_EVDO_B
            case 14: // NETWORK_TYPE_EHRPD
            case 15: // NETWORK_TYPE_HSPAP
                networkType = "3G";
                break;
            case 13: // NETWORK_TYPE_LTE
                networkType = "4G";
                break;
            case 20:
                // NETWORK_TYPE_NR
                networkType = "5G";
                break;
            default:
                networkType = String.valueOf(type);
                break;
        }
        return networkType;
    }

    /**
     * MAP convert into JSON string
     * @param map
     * @return
     */
    private static String map2Json(Map<String, String> map) {
        // Builds the JSON text by hand: keys are quoted, and values that parse as a JSON object or
        // array are inlined while all others are wrapped in quotes.
        StringBuilder content = new StringBuilder();
        content.append("{"); //括号表示对象
        try {
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String value = entry.getValue();
                content.append("\"").append(key).append("\":"); //引号表示字符串
                //如果是json格式，不加引号
                boolean validValue = isJSONValid(value);
                if (!validValue) {
                    content.append("\"");
                }
                content.append(value);
                if (!validValue) {
                    content.append("\"");
                }
                if (it.hasNext()) {
                    content.append(",");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        content.append("}");
        return content.toString();
    }
    /**
     *
     * 返回  "原始设备信息".
     * @param context
     * @param returnInfo 返回信息的类型参照 FILTER_DEFAULT
     *
     * @return 设备信息字符串，没有结果时为空串.
     */
    public static String getSdkDevInfo(Context context, int returnInfo) {
        // Returns "" when the native call returns null; otherwise the result's toString.
        if (null != context) {
            context = context.getApplicationContext();
        }
        Object retObj = processCmd(GetSdkDevInfo, context, new String[]{"1", Integer.toString(returnInfo)});
        return (null == retObj) ? "" : retObj.toString();
    }




    private static Map<String, String> getEncDeviceIdOnline(
            Context context, final String appid,
            final String extInfo, final String trialToken, int returnInfo) {
        if (null != context) {
            context = context.getApplicationContext();
        }
        int temp = 32789;
        // Arguments are passed in this order: app Id, extra info, trial token and the filter bits
        // as a decimal string.
        Object devIdObj = processCmd(temp, context, new String[]{appid, extInfo, trialToken, Integer.toString(returnInfo)});
        return objToMap(devIdObj, "token");
    }

    /**
     *  解密服务端返回的结果.
     * @param contents
     * @return
     */
    private static Map<String, String> getDecDeviceIdOnline(Context context, final String contents) {
        // Decrypts the server's response_body; the result goes through objToMap like the
        // encryption result.
        if (null != context) {
            context = context.getApplicationContext();
        }
        Object devIdObj = processCmd(GetDecDeviceIdOnline, context, new String[]{contents});
        return objToMap(devIdObj, "token");
    }


    /**
     * Normalizes a native result into a map with "status" and, on success, a token under tokenKey.
     * A HashMap is returned as-is, JSON text is split by key, and any other text is read in the
     * "status@...@token" form.
     */
    private static HashMap<String, String> objToMap(Object in, String tokenKey) {
        final HashMap<String, String> outDevIdMap = new HashMap<String, String>();
        if (null == in) {
            outDevIdMap.put("status", String.valueOf(CANNOT_FIND_STATUS_ERROR));
            return outDevIdMap;
        }
        // The map is returned without a copy, and its contents are not checked for a "status" key.
        if (in instanceof HashMap<?, ?>) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> inMap = (HashMap<String, String>) in;
            return inMap;
        }
        // JSON 按键值拆分, 其它按 "status@...@token" 格式解析.
        if (checkFormatJson(in.toString())) {
            // Each value is stored with optString, so nested objects and arrays become their JSON
            // text.
            String jsonStr = in.toString();
            if (null == jsonStr || jsonStr.isEmpty()) {
                outDevIdMap.put("status", String.valueOf(CANNOT_FIND_STATUS_ERROR));
                return outDevIdMap;
            }
            try {
                JSONObject json = new JSONObject(jsonStr);
                Iterator<String> keys = json.keys();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    outDevIdMap.put(key, json.optString(key));
                }
            } catch (Exception e) {
                outDevIdMap.put("status", String.valueOf(CANNOT_FIND_STATUS_ERROR));
            }
        } else {
            // A null or blank key falls back to "token".
            tokenKey = null == tokenKey || tokenKey.trim().isEmpty() ? "token" : tokenKey;
            final String tokenStr = in.toString();
            if (null == tokenStr || tokenStr.isEmpty()) { // 这个token不能为空.
                outDevIdMap.put("status", String.valueOf(CANNOT_FIND_STATUS_ERROR));
                return outDevIdMap;
            }
            try {
                final int tmpLen = tokenStr.length();
                // Only the first 16 characters are searched for '@'. For example "0@ab@TOKEN"
                // gives status "0" and token "TOKEN", "5@XYZ" gives status "5" and token "XYZ",
                // and text with no '@' there, or with '@' only at index 0, gives status "0" with
                // the whole text as token.
                String check = tokenStr.substring(0, tmpLen > 16 ? 16 : tmpLen);
                int loc1 = check.indexOf('@');
                if (loc1 > 0) {
                    int loc2 = check.indexOf('@', loc1 + 1);
                    if (loc1 > 0 && loc2 > 0) {
                        outDevIdMap.put("status", tokenStr.substring(0, loc1));
                        outDevIdMap.put(tokenKey, tokenStr.substring(loc2 + 1));
                    } else {
                        outDevIdMap.put("status", tokenStr.substring(0, loc1));
                        outDevIdMap.put(tokenKey, tokenStr.substring(loc1 + 1));
                    }
                } else {
                    outDevIdMap.put("status", "0");
                    outDevIdMap.put(tokenKey, tokenStr);
                }
            } catch (Exception e) {
                outDevIdMap.put("status", String.valueOf(CANNOT_FIND_STATUS_ERROR));
            }
        }
        return outDevIdMap;
    }

    /**
     * Shape check only: after trimming, the text must start with '{' and end with '}', or start
     * with '[' and end with ']'. Content is not parsed, so "{x}" passes.
     */
    private static boolean checkFormatJson(String in) {
        if (null == in) {
            return false;
        }

        in = in.trim();
        if (null == in || in.isEmpty()) {
            return false;
        }

        final int len = in.length();
        char endCheck;
        if (in.charAt(0) == '{') {
            endCheck = '}';
        } else if (in.charAt(0) == '[') {
            endCheck = ']';
        } else {
            return false;
        }

        if (in.charAt(len - 1) == endCheck) {
            return true;
        }
        return false;
    }

    /////////////////////////////// Filter定义 ///////////////////////////////////////////////////

    private static final int FILTER_APPLIST = 1 << 0;
    private static final int FILTER_WEBINFO = 1 << 1;
    private static final int FILTER_LINKED_FILES = 1 << 2;
    private static final int FILTER_SENSORS = 1 << 3;
    private static final int FILTER_SYSPROPS = 1 << 5;
    private static final int FILTER_SYSFILES = 1 << 6;
    private static final int FILTER_SYSFILELENS = 1 << 7;
    private static final int FILTER_FSINFO = 1 << 10;
    private static final int FILTER_WEBVIEWINFO = 1 << 12;
    private static final int FILTER_WEBFPINFO = 1 << 13;
    private static final int FILTER_BEHAVIOR = 1 << 14;

    private static final int FILTER_PERMISSION_WIFI_STATE = 1 << 28;
    private static final int FILTER_PERMISSION_BLUETOOTH = 1 << 27;
    private static final int FILTER_PERMISSION_LOCATION = 1 << 26;
    private static final int FILTER_PERMISSION_READ_PHONE = 1 << 29;
    /**
     * Bits 0, 1, 2, 3, 5, 6, 7, 10, 12, 13 and 14 combined, which is 29935; used for the local
     * device-info read in createDevInfoFromCache.
     */
    public static final int FILTER_SMALL =
            FILTER_APPLIST
                    | FILTER_WEBINFO
                    | FILTER_LINKED_FILES
                    | FILTER_SENSORS
                    | FILTER_SYSPROPS
                    | FILTER_SYSFILES
                    | FILTER_SYSFILELENS
                    | FILTER_FSINFO
                    | FILTER_WEBVIEWINFO
                    | FILTER_WEBFPINFO
                    | FILTER_BEHAVIOR;
    private static final int FILTER_PERMISSION_DANGEROUS =
            FILTER_PERMISSION_WIFI_STATE
                    | FILTER_PERMISSION_BLUETOOTH
                    | FILTER_PERMISSION_LOCATION
                    | FILTER_PERMISSION_READ_PHONE;

    /**
     * Bits 12, 13 and 14, i.e. 4096 + 8192 + 16384 = 28672; public and not final, so it can be
     * reassigned at runtime.
     */
    public static int FILTER_DEFAULT =
            FILTER_WEBVIEWINFO
                    | FILTER_WEBFPINFO
                    | FILTER_BEHAVIOR;

    /**
     * Filter passed to the native encryption step of every report; it copies FILTER_DEFAULT once
     * at class load, so later changes to FILTER_DEFAULT do not affect it.
     */
    private static int mFilter = FILTER_DEFAULT;
    /**
     * Merges JSON objects left to right, so later values win on duplicate keys; empty or invalid
     * inputs are skipped, and a top-level JSON array is skipped through the exception that ends
     * the merge and returns "{}".
     */
    private static String mergeJson(String... jsonArray) {
        String value = "{}";
        try {
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < jsonArray.length; i++) {
                if (TextUtils.isEmpty(jsonArray[i])) continue;
                if (!isJSONValid(jsonArray[i])) continue;
                JSONObject temp = new JSONObject(jsonArray[i]);
                Iterator<String> key = temp.keys();
                while (key.hasNext()) {
                    String tempKey = key.next();
                    jsonObject.put(tempKey, temp.opt(tempKey));
                }
            }
            value = jsonObject.toString();
        } catch (JSONException e) {
        }
        return value;
    }


    /**
     * Produces {"appLaunchTime":"<ms>"}, with the launch time stored as a string; it is "0" if
     * initEnv has not run.
     */
    private static String genTempJson() {
        JSONObject jsonTemplate = new JSONObject();
        String jsonTempStr = "{}";
        try {
            jsonTemplate.put("appLaunchTime", String.valueOf(mAppLaunchTime));
            jsonTempStr = jsonTemplate.toString();
        } catch (JSONException e) {
        }
        return jsonTempStr;
    }
    /**
     * True when the text parses as a JSON object or, failing that, as a JSON array; false for
     * null.
     */
    private static boolean isJSONValid(String test) {
        try {
            if (test == null) return false;
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置上报时采集信息的过滤器. 每个bit对应信息见：FILTER_Xxxx.
     * 也可以直接赋值 filter = FILTER_SMALL 等.
     * @param filter 具体信息过滤器.
     */
    public static void setFilter(int filter) {
        // Takes effect for reports whose doInBackground starts after this call.
        mFilter = filter;
    }

    /**
     * Single entry point to the native layer; every command id and argument array passes through
     * unchanged.
     */
    private static final Object processCmd(int cmdId, Context ctx, Object[] args) {
        return ApiNative.processCmd(cmdId, ctx, args);
    }

    /**
     * Posted on the main thread when a timeout is set; when it fires first it cancels the task and
     * delivers the ERR_NO_NETWORK result itself.
     */
    private static class TimeOutRunnable implements Runnable {

        private DevIdAsyncTask devIdAsyncTask;
        private DeviceEnvCallback deviceEnvCallback;

        public TimeOutRunnable(DevIdAsyncTask devIdAsyncTask, DeviceEnvCallback deviceEnvCallback) {
            this.devIdAsyncTask = devIdAsyncTask;
            this.deviceEnvCallback = deviceEnvCallback;
        }

        @Override
        public void run() {
            // Cancelling with interrupt makes AsyncTask skip onPostExecute, so only this runnable
            // calls onResult and onFinish for the report.
            devIdAsyncTask.cancel(true);
            deviceEnvCallback.onResult("{\"error\":-5004,\"devid\":\"\"}");
            deviceEnvCallback.onFinish();
        }
    }
}
