/*
 * Runs an app virus scan on one background thread and reports progress and results through an
 * AntiScanCallback. scan stores the context and queues a VirusScanTask. The task checks the
 * database version with updateDb, collects the app list from dbStore, builds a JSON request and
 * sends it through postScanRequest. parseToken then turns the reply into a result. postScanRequest
 * runs a native command to get a token, POSTs that token to the server, and passes the response
 * body to a second native command. A successful result gets app labels, is encoded and cached
 * under cacheKey, and is returned later by getVirusList or when the server reply is empty.
 */
package com.cydevio.sdk.antivirus.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.cydevio.sdk.antivirus.AntiScanCallback;
import com.cydevio.sdk.antivirus.Antivirus;
import com.cydevio.sdk.antivirus.CryptoHelper;
import com.cydevio.sdk.antivirus.TrustAllHostnameVerifier;
import com.cydevio.sdk.antivirus.TrustAllManager;
import com.cydevio.sdk.antivirus.VirusDbStore;
import com.xindun.sdk.ApiNative;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class AntivirusImpl implements Antivirus {
    /**
     * A single-thread executor, so scans queued by repeated scan calls run one at a time, in
     * order; it is static and shared by every instance.
     */
    public static final ExecutorService scanExecutor = Executors.newSingleThreadExecutor();

    /**
     * Volatile so a cancel() from another thread is seen by the worker. run resets it to false
     * when it starts, so a cancel issued before the task begins is cleared.
     */
    public static volatile boolean cancelled = false;
    /**
     * Overwritten by every scan call and read by setupHttpsConnection, so the most recent caller's
     * context wins.
     */
    public static Context scanContext;
    // 本地缓存病毒列表使用的键
    public static String cacheKey = "" + CryptoHelper.digest("virus".getBytes(), "");
    /**
     * 这个是从云端拿的数据库版本
     */
    public static String dbVersion;

    
    
	/**
	 * 这个是连接服务器的工厂类
	 *
	 */
	public static final class ConnectionFactory {

        /**
         * In milliseconds. updateDb lowers this static value to 2000 before its request, so every
         * later postScanRequest in the process also uses 2000.
         */
        public static int connectTimeout = 4000;

        /**
         * Open http or https url connection.
         */
        public static HttpURLConnection openConnection(String url) {
            // Returns null for a null URL, any scheme other than http or https, or any exception
            // while parsing or opening; callers must check for null, as postScanRequest does.
            if (url == null) {
                return null;
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                try {
                    URL address = new URL(url);
                    return url.startsWith("http://")
                            ? (HttpURLConnection) address.openConnection()
                            : setupHttpsConnection(address);
                } catch (Exception e) {
	                 e.printStackTrace();
                }
            }

            return null;
        }

        private static HttpsURLConnection setupHttpsConnection(URL url) throws IOException {
            // 仅在可调试版本中信任所有证书
            boolean debuggable;
            try {
                // Needs scanContext; if scan has not set it, the NullPointerException is caught
                // and the flag falls back to false.
                debuggable = (scanContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Exception e) {
                e.printStackTrace();
                debuggable = false;
            }
            if (debuggable) {
                TrustManager[] trustManagers = {new TrustAllManager()};
                SSLContext sslContext = null;
                SSLSocketFactory socketFactory = null;
                try {
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, trustManagers, null);
                    socketFactory = sslContext.getSocketFactory();
                } catch (Exception e) {
	                 e.printStackTrace();
                }
                HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
                HttpsURLConnection.setDefaultHostnameVerifier(new TrustAllHostnameVerifier());
            }
            return (HttpsURLConnection) url.openConnection();
        }
    }

    public static final VirusDbStore dbStore = new VirusDbStore();

    @Override
    public void cancel() {
        // Only raises the flag. run checks it after collecting the app list, and postScanRequest
        // checks it before and after the HTTP call; each of these ends the scan with status -2.
        cancelled = true;
    }

    /**
     * For each virusList entry, looks up the installed app by its "pkg" and adds its label as
     * "name". For example, {"virusList":[{"pkg":"a.b"}]} becomes [{"pkg":"a.b","name":"<label>"}].
     * Packages that are not installed keep no name, and any parse error returns the input
     * unchanged.
     */
    public final String fillAppNames(Context context, String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                JSONArray virusList = json.optJSONArray("virusList");
                if (virusList != null && virusList.length() > 0) {
                    int i = 0;
                    while (i < virusList.length()) {
                        // A non-object entry gives null here; the resulting exception is caught by
                        // the outer catch, so the original string is returned.
                        JSONObject virus = virusList.optJSONObject(i);
                        String pkg = virus.optString("pkg");
                        try {
                            PackageManager pm = context.getPackageManager();
                            ApplicationInfo applicationInfo = pm.getApplicationInfo(pkg, 0);
                            virus.put("name", applicationInfo.loadLabel(pm).toString());
                        } catch (PackageManager.NameNotFoundException e) {
	                         e.printStackTrace();
                        }
                        virusList.put(i, virus);
                        i++;
                    }
                }
                // When virusList is absent it is null here, and org.json removes the key instead
                // of storing null.
                json.put("virusList", virusList);
                result = json.toString();
            } catch (Exception e) {
	             e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 构建扫描请求的对象
     * @param context 手机上下文
     * @param appId app id标识
     * @param perAppList 本地获取到的app列表
     * @return 请求的JSON字符串
     */
    public final String buildRequest(Context context, String appId, List<Map<String, String>> perAppList) {
        // If any put fails, the method returns plain text starting "vrius error:" instead of JSON,
        // and callers still send it on.
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appId);// app id
            json.put("devInfo", buildDevInfo(context));// 设置手机的信息
            json.put("appList", buildAppListJson(perAppList));//手机的app信息
	    } catch (Exception e) {
            e.printStackTrace();
            return "vrius error:"+e.toString();
        }
        return json.toString();
    }

	/**
	 * devName is the manufacturer and model joined by a space, in Base64 without line breaks. If
	 * either of the first two puts fails, the object is returned without androidId and mac.
	 */
	public final JSONObject buildDevInfo(Context context) {
		JSONObject devInfo = new JSONObject();
		String androidId = null;
		try {
			devInfo.put("devName", Base64.encodeToString((Build.MANUFACTURER + " " + Build.MODEL).getBytes(), Base64.NO_WRAP));
			devInfo.put("osVersion", "" + Build.VERSION.RELEASE);
		} catch (Exception e) {
			e.printStackTrace();
			return devInfo;
		}
		if (context != null) {
			try {
				androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
			} catch (Exception ignored) {
			}
		}
		try {
			// String concatenation turns a missing ANDROID_ID into the text "null".
			devInfo.put("androidId", "" + androidId);
			devInfo.put("mac", CryptoHelper.getMacAddress());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return devInfo;
	}

	/**
	 * A null list gives an empty array, which is how updateDb sends a request with no apps. A map
	 * missing a key yields an entry without that field, because putting null removes it.
	 */
	public final JSONArray buildAppListJson(List<Map<String, String>> appList) {
		JSONArray array = new JSONArray();
		if (appList != null)
		{
			Iterator<Map<String, String>> iterator = appList.iterator();
			while (iterator.hasNext())
			{
				Map<String, String> app = iterator.next();
				JSONObject json = new JSONObject();
				try
				{
					json.put("pkg", app.get("pkg"));
					json.put("certMd5", app.get("certMd5"));
					json.put("fileMd5", app.get("fileMd5"));
					array.put(json);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return array;
	}

	/**
	 * 扫描手机上的APP，结果通过回调返回
	 * @param context 手机上下文
	 * @param appId app id标识
	 * @param serverUrl 扫描服务器地址
	 * @param callback 扫描结果回调
	 */
	@Override
	public void scan(Context context, String appId, String serverUrl, AntiScanCallback callback) {
		// Set before queuing so the HTTPS setup inside the task can read the application flags.
		scanContext = context;
		scanExecutor.execute(new VirusScanTask(context, appId, serverUrl, callback));
	}

	/**
	 * A task that performs the virus scan.
	 */
	public final class VirusScanTask implements Runnable {

		public String appId;
		public String url;
		public AntiScanCallback callback;

		public Context context;

		public VirusScanTask(Context context, String appId, String serverUrl, AntiScanCallback callback) {
			this.context = context;
			this.appId = appId;
			this.url = serverUrl;
			this.callback = callback;
		}

		@Override
		public void run() {
			// Background priority, so the scan does not compete with the UI thread.
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			AntivirusImpl.cancelled = false;
			Map<String, String> resp = null;

			try {
				if (callback != null) {
					callback.scanBegin();
				}
				// 检查更新数据库
				if (updateDb(AntivirusImpl.this, context, appId, url)) {
					dbStore.updateDatabase(context);
				}

				// 拉取所有的程序列表
				List<Map<String, String>> applist = dbStore.collectAppList(context, callback);
				// The only cancellation check in run itself; later cancellation is reported by
				// postScanRequest as status -2 and passed on by parseToken.
				if (AntivirusImpl.cancelled) {
					if (callback != null) {
						callback.scanEnd("-2", "");
					}
					return;
				}

				// 请求病毒数据
				String request = buildRequest(context, appId, applist);
				// Exceptions from the native commands or from parsing escape here and reach the
				// outer catch, which reports -1 with the exception text.
				resp = postScanRequest(context, appId, url, request);

				// 解析数据
				String result = parseToken(context, resp, callback);
				// An empty result means parseToken has already called scanEnd, so nothing more is
				// reported here.
				if (!TextUtils.isEmpty(result)) {
					String namedResult = fillAppNames(context, result);
					// The cache holds the version with app names, while markVirus receives the raw
					// result.
					String cacheValue = CryptoHelper.encode(namedResult);
					try {
						CryptoHelper.writeCache(context, cacheKey, cacheValue);
					} catch (Exception e) {
	                    e.printStackTrace();
                    }
					// 将病毒数据打上标记
					dbStore.markVirus(context, result);

					// 更新病毒
					dbStore.updateVirus(context);
					/**
					 * 扫描结束：返回扫描结果
					 * status：
					 * 0：成功
					 * -1：失败
					 * -2：取消
					 */
					if (callback != null) {
						callback.scanEnd("0", fillAppNames(context, result));
					}
				}
			} catch (Exception e) {
				if (callback != null) {
					callback.scanEnd("-1", e.toString());
				}
			}
		}
	}

	/**
	 * On status "0", returns the token JSON without its uuid and leaves the callback to the
	 * caller. On every other path, it calls scanEnd itself and returns null.
	 */
	public final String parseToken(Context context, Map<String, String> resp, AntiScanCallback callback) {
		if (resp != null) {
			String res = resp.get("status");
			if ("0".equals(res)) {
				String token = resp.get("token");
				if (TextUtils.isEmpty(token)) {
					if (callback != null) {
						callback.scanEnd("-1", "token null");
					}
					return null;
				}

				try {
					JSONObject json = new JSONObject(token);

					// Removed before the result is cached, marked and returned to the callback.
					json.remove("uuid");
					return json.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (callback != null) {
					callback.scanEnd("-1", "vrius not json");
				}
				return null;
			} else if ("-5004".equals(res)) {
				// postScanRequest sets -5004 when the server response is empty, so the caller
				// receives the last cached result with that status instead of nothing.
				String cached = CryptoHelper.readCache(context, cacheKey);
				String lastResult = "";
				if (!TextUtils.isEmpty(cached)) {
					lastResult = CryptoHelper.decode(cached);
				}
				
				/**
				 * 扫描结束：返回扫描结果
				 * status：
				 * 0：成功
				 * -1：失败
				 * -2：取消
				 */
				if (callback != null) {
					callback.scanEnd(res, lastResult);
				}
				return null;
			} else {
				/**
				 * 扫描结束：返回扫描结果
				 * status：
				 * 0：成功
				 * -1：失败
				 * -2：取消
				 */
				if (callback != null) {
					callback.scanEnd(res, "");
				}
				return null;
			}
		}
		if (callback != null) {
			// A null map reports -1; postScanRequest always returns a map, so this covers other
			// callers.
			callback.scanEnd("-1", "getDecInfo error");
		}
		return null;
	}

	@Override
	public List<Map<String, String>> getAppList(Context context) {
		return dbStore.getAppList(context);
	}

	@Override
	public String getDbVersion(Context context) {
		// Prefers the version fetched by updateDb in this process, and otherwise uses the stored
		// one.
		return TextUtils.isEmpty(dbVersion) ? dbStore.getDbVersion(context) : dbVersion;
	}

	/**
	 * Returns a map whose "status" is "0" with a "token" on success. It returns "-2" when
	 * cancelled, "-5004" when the HTTP response is empty, or the non-zero status from either
	 * native stage or the server.
	 */
	public final Map<String, String> postScanRequest(Context context, String app_id, String url, String request) throws Exception {
		Map<String, String> retMap = new HashMap<>();

		Context ctx = null;
		if (context != null) {
			// The application context is used when a context is given; a null context stays null
			// and is passed to the native command as is.
			ctx = context.getApplicationContext();
		} else {
			ctx = context;
		}

		// 1.发起扫描请求
		String resp = ApiNative.processCmd(
				32853,
				ctx,
				new String[]{app_id, request}
		);
		// Extracts "status" and, presumably, "token" from the native reply; a non-zero status
		// skips the HTTP stage entirely.
		Map<String, String> reqMap = CryptoHelper.parseResult(resp, "token");

		String res = reqMap.get("status");
		if ("0".equals(res)) {
			String token = reqMap.get("token");
			JSONObject params = new JSONObject();
			params.put("params", token);

			if (cancelled) {
				retMap.put("status", "-2");
				return retMap;
			}
			String body = params.toString();
			String response = null;

			// 2.请求扫描结果
			if (!TextUtils.isEmpty(url)) {
				HttpURLConnection urlConnection = null;
				OutputStream os = null;
				try {
					urlConnection = ConnectionFactory.openConnection(url);
					if (urlConnection != null) {
						byte[] postData = body.getBytes();
						urlConnection.setRequestProperty("Content-Type", "application/json");
						urlConnection.setDoOutput(true);
						urlConnection.setDoInput(true);
						urlConnection.setUseCaches(false);
						urlConnection.setConnectTimeout(ConnectionFactory.connectTimeout);
						// The read timeout is fixed at 3000 ms, while the connect timeout comes
						// from the factory's shared field.
						urlConnection.setReadTimeout(3000);
						urlConnection.setRequestMethod("POST");
						os = urlConnection.getOutputStream();
						os.write(postData);
						// A non-200 code leaves response null, and any network exception is caught
						// below, so both also end as -5004.
						if (urlConnection.getResponseCode() == 200) {
							BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
							StringBuilder sb = new StringBuilder();
							// Lines are joined without separators, so the body must be JSON that
							// does not depend on newlines.
							for (; ; ) {
								String line = br.readLine();
								if (line == null) {
									break;
								}
								sb.append(line);
							}
							response = sb.toString();
						}
					}
				} catch (Exception e) {
	                e.printStackTrace();
                } finally {
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
			                e.printStackTrace();
		                }
					}
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}

			}

			// 3.结果处理
			if (cancelled) {
				retMap.put("status", "-2");
				return retMap;
			}
			if (TextUtils.isEmpty(response)) {
				retMap.put("status", "-5004");
				return retMap;
			} else {
				JSONObject jsonObject = new JSONObject(response);
				// optInt gives 0 when "status" is missing. That returns status "0" with no token,
				// which parseToken reports as "token null".
				int code = jsonObject.optInt("status");
				if (code == 1000) {
					String responseBody = jsonObject.optString("response_body");
					// The second native command processes the encrypted response body, and its
					// reply is parsed the same way as the first stage's.
					return CryptoHelper.parseResult(ApiNative.processCmd(
							32854,
							ctx,
							new String[]{responseBody}
					), "token");
				} else {
					retMap.put("status", String.valueOf(code));
					return retMap;
				}
			}
		} else {
			retMap.put("status", res);
			return retMap;
		}
	}

	/**
	 * Returns true only when the request succeeds and the server's dbVersion differs from the
	 * stored one; any failure or exception returns false.
	 */
	public static boolean updateDb(AntivirusImpl av, Context context, String app_id, String url) {
		String request = av.buildRequest(context, app_id, null);
		try {
			ConnectionFactory.connectTimeout = 2000;

			Map<String, String> resp = av.postScanRequest(context, app_id, url, request);
			String res;
			if (resp != null) {
				res = resp.get("status");
				if ("0".equals(res)) {
					String token = resp.get("token");
					// A missing token makes the JSONObject constructor throw, which the catch
					// turns into false.
					JSONObject json = new JSONObject(token);
					// optString yields an empty string, not null, when the key is missing; that
					// empty string is saved and compared like any version.
					dbVersion = json.optString("dbVersion");
					String oldVer = dbStore.getDbVersion(context);
					// Saved before the comparison, so a repeated call with the same version
					// returns false.
					dbStore.saveDbVersion(context, dbVersion);
					if (dbVersion == null || dbVersion.equals(oldVer)) {
						return false;
					}
					return true;
				}
				return false;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public String getVirusList(Context context) {
		// Returns "" when nothing is cached, and "[]" when the cache cannot be parsed or has no
		// virusList; otherwise it returns the cached array as text.
		String cached = CryptoHelper.readCache(context, cacheKey);
		String lastResult = "";
		if (!TextUtils.isEmpty(cached)) {
			lastResult = CryptoHelper.decode(cached);
		}
		if (TextUtils.isEmpty(lastResult)) {
			return "";
		}

		JSONArray virusList = new JSONArray();
		try {
			JSONObject listObj = new JSONObject(lastResult);
			virusList = listObj.optJSONArray("virusList");
		} catch (Exception e) {
            e.printStackTrace();
        }
		if (virusList == null) {
			return "[]";
		}
		return virusList.toString();
	}
}
