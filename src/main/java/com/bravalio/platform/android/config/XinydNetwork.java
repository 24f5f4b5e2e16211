/*
 * Signs a parameter map and POSTs it as JSON to the platform API. When a call fails it walks an
 * ordered list of platform base URLs and, as a last resort, an IP address resolved over
 * DNS-over-HTTPS. It also runs network probes and reports their results. Every API call goes
 * through addParamToPayload, which adds default fields and an MD5 sign, and then
 * makeRequestWithException, which returns either the JSON body or a "code_status" error string.
 * makeRequest and makeRequestOnlyBalance read that string to decide whether to move to the next
 * URL and to forward the failure code as a header. Each failure is appended to the static
 * errorLogs array, which reportNetworkErrorLog sends as one report, while the probe helpers start
 * background threads that send their results to SdkReport or BigDataTrack.
 */
package com.bravalio.platform.android.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.log.SDKErrorData;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.bravalio.platform.android.ping.Ping;
import com.bravalio.platform.android.ping.PingResult;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XinydNetwork {

    /**
     * Collects one JSON record per failed request from logNetworkErrorLog; reportNetworkErrorLog
     * serializes the whole array, and since this class only appends to it, each report carries
     * every failure logged so far in the process.
     */
    private static JSONArray errorLogs = new JSONArray();
    /**
     * Filled by DownloadFromCDNTask in speed-test mode, handed to the listener by
     * testSpeedFromUrls, then replaced with an empty array for the next run.
     */
    private static JSONArray testSpeedResult = new JSONArray();
    /**
     * Set from the "cdn" key by autoCheck and read by autoCheckCDN; stays null until autoCheck has
     * run with a payload that has that key.
     */
    private static JSONArray cdnArray;
    /**
     * Makes a second testSpeedFromUrls call return immediately, without any callback, while an
     * earlier run has not yet reported.
     */
    private static boolean isTesting = false;

    /**
     * Runs the load-balanced request on a new thread, so both listener callbacks arrive on that
     * worker thread, not on the caller's thread; a missing "cdn" field yields onSuccessed with an
     * empty string rather than a failure.
     */
    public static void recommendedCDN(final XinydInterface.onRecommendedCDNListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramMap = new HashMap<>();
                CommonResult result = makeApiRequestLoadBalance(paramMap, "account/get_recommended_cdn");
                XinydUtils.logE(result.toString());
                if (result.isSuccess()) {
                    try {
                        JSONObject dataJson = result.getData();
                        String cdn = dataJson.optString("cdn", "");
                        listener.onSuccessed(cdn);
                    } catch (Exception e) {
                        listener.onFailed(e.getMessage());
                    }
                } else {
                    listener.onFailed(result.getErrorMsg());
                }
            }
        }).start();
    }

    /**
     * Updates the global Constant.networkRetry flag, which makeRequest checks before failing over
     * to another platform URL; the flag changes only when the call succeeds, and an absent key
     * sets it to true.
     */
    public static void phpServerCanRetry() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramMap = new HashMap<>();
                CommonResult result = makeApiRequestLoadBalance(paramMap, "need_timeout_retry");
                XinydUtils.logE(result.toString());
                if (result.isSuccess()) {
                    Constant.networkRetry = result.getData().optBoolean("need_time_out_retry", true);
                }
            }
        }).start();
    }

    /**
     * Needs Constant.activity to be set. Network types other than Wi-Fi and mobile, such as
     * Ethernet, fall through to "No_network" just like having no active network.
     */
    public static String getNetworkStatus() {
        // 获取系统的ConnectivityManager
        ConnectivityManager connectivityManager = (ConnectivityManager) Constant.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取当前的网络信息
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WiFi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "Mobile";
            }
        }
        return "No_network";
    }

    /**
     * Probes a URL on a background thread and treats it as reachable when the response body, or
     * the error body, contains the pattern text. Only when neither contains it does it build a
     * diagnostic report with ping and DNS data and send it through SdkReport.
     */
    public static void testTargetAddressAvailable(final String targetAddress, final String pattern) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                boolean isOK = false;
                final String newPattern;
                String response_message = "-233 no network or no connection";
                // An empty or null pattern falls back to "error_code", which a platform API
                // response is expected to contain.
                if (TextUtils.isEmpty(pattern)) {
                    newPattern = "error_code";
                } else {
                    newPattern = pattern;
                }
                try {
                    URL url = new URL(targetAddress);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5000); //连接超时时间
                    connection.setReadTimeout(5000);   //读取超时时间
                    connection.setDoInput(true);//允许输入流,即允许下载
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.connect();

                    // HttpURLConnection throws from getInputStream when the status is 400 or
                    // above, so error responses are handled in the catch block below.
                    String body = readInputStream(connection.getInputStream());
                    if (body.contains(newPattern)) {
                        isOK = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (connection != null) {
                        try {
                            // For an error status the body comes from the error stream. When that
                            // stream is null, readInputStream returns an empty string, which can
                            // only match an empty pattern.
                            String errorBody = readInputStream(connection.getErrorStream());
                            if (errorBody.contains(newPattern)) {
                                isOK = true;
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }

                    // A second attempt to read the normal input stream, in case the exception
                    // happened before the body was read.
                    if (connection != null) {
                        try {
                            String body = readInputStream(connection.getInputStream());
                            if (body.contains(newPattern)) {
                                isOK = true;
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                } finally {
                    // The report is sent only when no body matched, so a reachable target produces
                    // no traffic beyond the probe itself.
                    if (!isOK) {
                        HashMap<String, String> paramMap = new HashMap<>();
                        paramMap.put("type", "game_connect");
                        paramMap.put("device_id", Constant.deviceID);
                        paramMap.put("game_id", String.valueOf(Constant.gameID));
                        paramMap.put("dns_ip", getDnsFromIp());

                        // With no connection, for example when the URL is malformed, the message
                        // keeps the "-233" default; with a connection it becomes the status line,
                        // such as "503 Service Unavailable", or an empty string if the status
                        // cannot be read.
                        if (connection != null) {
                            try {
                                response_message = connection.getResponseCode() + " " + connection.getResponseMessage();
                            } catch (Exception e) {
                                e.printStackTrace();
                                response_message = "";
                            }
                        }
                        paramMap.put("message", response_message);

                        Ping ping = new Ping();
                        PingResult result = ping.ping(targetAddress, 20);
                        if (result != null) {
                            paramMap.put("target_ip", result.getTargetIp());
                            paramMap.put("loss_rate", String.valueOf(result.getLossRate()));
                            paramMap.put("target_domain", targetAddress);
                            paramMap.put("delay", String.valueOf(result.getAverageDelay()));
                        } else {
                            // When ping gives no result, the address is resolved directly, and if
                            // that also fails the raw address string is reported as target_ip.
                            String targetIP = Ping.getTargetIP(targetAddress);
                            if (TextUtils.isEmpty(targetIP)) {
                                targetIP = targetAddress;
                            }
                            paramMap.put("target_ip", targetIP);
                            paramMap.put("error", "network_error");
                            paramMap.put("target_domain", targetAddress);
                        }
                        try {
                            SdkReport.receiveSdkErrorInfo(paramMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Adds default fields only where the caller has not supplied them, always overwrites os_type,
     * then builds the sign by MD5-hashing the sorted, unencoded "key=value&key=value" string. It
     * writes into the caller's map, so the same map reused on a retry already has these fields,
     * including the first rtime and rkey.
     */
    public static JSONObject addParamToPayload(Map<String, String> payload) {
        if (!payload.containsKey("device_id")) {
            payload.put("device_id", Constant.deviceID);
        }

        if (!payload.containsKey("game_id")) {
            payload.put("game_id", String.valueOf(Constant.gameID));
        }

        if (!payload.containsKey("lang")) {
            payload.put("lang", Constant.language);
        }

        if (!payload.containsKey("sdk_version")) {
            payload.put("sdk_version", "2.250709.1");
        }

        if (!payload.containsKey("attribute_lang")) {
            if (!TextUtils.isEmpty(Constant.attributeLang)) {
                payload.put("attribute_lang", Constant.attributeLang);
            }
        }

        if (!payload.containsKey("package_name")) {
            if (!TextUtils.isEmpty(Constant.packageName)) {
                payload.put("package_name", Constant.packageName);
            }
        }

        if (!payload.containsKey("player_id")) {
            if (!TextUtils.isEmpty(Constant.currentPlayerID)) {
                payload.put("player_id", Constant.currentPlayerID);
            }
        }

        // os_type is forced rather than defaulted, so a caller-supplied value is overwritten.
        payload.put("os_type", "android");

        // The time and key are computed on every call even when the caller supplies its own pair
        // and they are discarded.
        String rTime = getmicTime();
        String rKey = XinydEncrypt.getHttpRKey(rTime);

        // rtime和rkey都未传入时才补上
        if (!payload.containsKey("rtime") && !payload.containsKey("rkey")) {
            payload.put("rtime", rTime);
            payload.put("rkey", rKey);
        }

        // Null or empty values are signed as empty strings, matching what is put into the JSON
        // body below, so a server that rebuilds the string from the body gets the same hash.
        ArrayList<BasicNameValuePair> paramList = new ArrayList<>();
        Set<String> keySet = payload.keySet();
        Object[] keyList = keySet.toArray();
        // Keys are Strings, so natural String order applies, which compares UTF-16 code units:
        // uppercase letters come before lowercase, and "device_id" sorts before "game_id".
        Arrays.sort(keyList);
        for (Object key : keyList) {
            String value = payload.get(key);
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            paramList.add(new BasicNameValuePair(String.valueOf(key), value));
        }
        // Encoding and then decoding restores the raw text, so the hash covers the unencoded
        // values. For example, key lang with value "en US" becomes "lang=en+US" and then "lang=en
        // US" again, and a pair list of a=1 and b=2 becomes "a=1&b=2" before hashing.
        String encodeUrl = URLEncodedUtils.format(paramList, "utf-8");//该处得到的是URL编码的结果
        encodeUrl = URLDecoder.decode(encodeUrl);
        String sign = XinydUtils.md5(encodeUrl);

        // The body holds every payload entry plus "sign"; the sign itself is not part of the
        // hashed string.
        JSONObject json = new JSONObject();
        try {
            for (String key : payload.keySet()) {
                String value = payload.get(key);
                if (TextUtils.isEmpty(value) || value == null) {
                    value = "";
                }
                json.put(key, value);
            }
            json.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Sends the signed payload as JSON to a full URL and returns the response body. Any failure,
     * including a 4xx or 5xx status, which makes getInputStream throw, returns the empty string.
     * The declared IOException can only come from closing the streams in the catch block.
     */
    public static String makePostRequest(String urlString, Map<String, String> payload) throws IOException {
        String body = "";
        JSONObject jsonPayload = addParamToPayload(payload);
        String temp = String.valueOf(jsonPayload);
        XinydUtils.logD(urlString + " : " + temp);
        HttpURLConnection connection = null;
        BufferedOutputStream bufferedOutputStream = null;
        InputStream in = null;

        try {
            URL url = new URL(urlString);
            // 利用HttpURLConnection对象,我们可以从网络中获取网页数据
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000); //连接超时时间
            connection.setReadTimeout(5000);   //读取超时时间
            connection.setDoOutput(true);//允许输出流，即允许上传
            connection.setDoInput(true);//允许输入流,即允许下载
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("xyd-device-id", Constant.deviceID);
            // The connection is opened before the output stream is taken; the body is written once
            // and the stream is nulled so the cleanup code does not close it a second time.
            connection.connect();

            bufferedOutputStream = new BufferedOutputStream(connection.getOutputStream());
            bufferedOutputStream.write(temp.getBytes("UTF-8"));
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            bufferedOutputStream = null;

            in = connection.getInputStream();
            body = readInputStream(in);
            XinydUtils.logD("url result: " + body);
            return body;
        } catch (Exception e) {
            e.printStackTrace();

            // These close calls run outside the finally block and may throw, which is how
            // IOException can leave the method; the connection is still disconnected by the
            // finally block.
            if (bufferedOutputStream != null) {
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            }
            if (in != null) {
                in.close();
            }
            return body;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Convenience form: no error report, no network config and no X-Sdk-Error header, but it still
     * fails over through the platform URL list when Constant.networkRetry is set.
     */
    public static String makeRequest(String platformURL, Map<String, String> payload, String apiName) {
        return makeRequest(platformURL, payload, apiName, false, null, "");
    }

    /**
     * Blocks the calling thread through the whole failover chain, so it must not be called on
     * Android's main thread, where network access throws NetworkOnMainThreadException.
     */
    public static CommonResult makeApiRequestCurrThread(Map<String, String> payload, String apiName) {
        String result = makeRequest(Constant.platformURL, payload, apiName, false, null, "");
        return CommonResult.parseCommonResult(apiName, result);
    }

    /**
     * Targets the "apis/sdk/" path on Constant.balancePlatformURL with at most one failover
     * attempt.
     */
    public static CommonResult makeApiRequestLoadBalance(Map<String, String> payload, String apiName) {
        return makeApiRequestLoadBalance(payload, apiName, false);
    }

    /**
     * Same as the load-balanced call but with the "apis/sdk_new/" path.
     */
    public static CommonResult makeNewApiRequestLoadBalance(Map<String, String> payload, String apiName) {
        return makeApiRequestLoadBalance(payload, apiName, true);
    }

    /**
     * Parses whatever string comes back, either the JSON body or a "code_status" error string,
     * into a CommonResult keyed by the API name.
     */
    public static CommonResult makeApiRequestLoadBalance(Map<String, String> payload, String apiName, boolean withSDKNew) {
        String result = makeRequestOnlyBalance(Constant.balancePlatformURL, payload, apiName, withSDKNew, "");
        return CommonResult.parseCommonResult(apiName, result);
    }

    /**
     * Tries the given URL and, if the result is not JSON, retries once at the next URL of the
     * platform list. The retry sends the first failure's code in the X-Sdk-Error header. This path
     * never uses the DNS fallback and does not send the errorLogs report.
     */
    public static String makeRequestOnlyBalance(String url, Map<String, String> payload, String apiName, boolean withSDKNew, String sdkError) {
        String result = makeRequestWithException(url, payload, apiName, withSDKNew, sdkError);
        if (isJson(result)) {
            return result;
        }
        // Error strings have the form "code_status" from getHttpResponseCode. For example,
        // "-9998_UNKNOWN" splits into code "-9998", which is sent with the retry, and
        // "502_Processed" is returned without a retry. A status header that itself contains "_"
        // gives more than two parts, and sdkError is then left unchanged.
        String[] splits = result.split("_");
        if (splits.length == 2) {
            sdkError = splits[0];
            String type = splits[1];
            if (type.equals("Processed")) {
                return result;
            }
        }
        // Always true at this point, because JSON results were already returned above.
        if (!isJson(result)) {
            // This config is passed to getNextPlatformURL, which checks its isOnlyLoadBalance flag
            // and refuses to go past the second entry of the list when that flag is set.
            NetworkConfig networkConfig = new NetworkConfig(true);
            String nextUrl = getNextPlatformURL(url, networkConfig);
            if (TextUtils.isEmpty(nextUrl)) {
                return result;
            }
            // Saves the fallback URL globally, so later load-balanced calls start from it even
            // when this retry also fails.
            Constant.balancePlatformURL = nextUrl;
            result = makeRequestWithException(nextUrl, payload, apiName, withSDKNew, sdkError);
            return result;
        }
        return result;
    }

    /**
     * Walks the platform URL list recursively until a call returns JSON or the list runs out, then
     * tries one request to an IP resolved by Google's DNS-over-HTTPS service. When report is true,
     * every path that ends in failure sends the accumulated errorLogs through
     * reportNetworkErrorLog.
     */
    public static String makeRequest(String platformURL, Map<String, String> payload, String apiName, boolean report, NetworkConfig networkConfig, String sdkError) {
        String result = makeRequestWithException(platformURL, payload, apiName, false, sdkError);
        if (isJson(result)) {
            return result;
        }
        // A status of "Processed" means the failure was handled on the server side, so the chain
        // stops here instead of trying other URLs.
        String[] splits = result.split("_");
        if (splits.length == 2) {
            sdkError = splits[0];
            String type = splits[1];
            if (type.equals("Processed")) {
                if (report) {
                    reportNetworkErrorLog();
                }
                return result;
            }
        }
        // With retry turned off, for example by phpServerCanRetry, the first non-JSON result is
        // final.
        if (!Constant.networkRetry) {
            if (!isJson(result)) {
                if (report) {
                    reportNetworkErrorLog();
                }
            }
            return result;
        }
        if (!isJson(result)) {
            // Example with list [A, B, C] and a call to A: A fails, B is tried through recursion,
            // then C, and from C this returns an empty string, which leads to the DNS fallback
            // below.
            String nextUrl = getNextPlatformURL(platformURL, networkConfig);
            if (TextUtils.isEmpty(nextUrl)) {
                // The DNS fallback resolves the host of the last list entry; an empty answer ends
                // the chain with the last error string.
                String googleDNS = getGoogleDNS();
                if (TextUtils.isEmpty(googleDNS)) {
                    if (report) {
                        reportNetworkErrorLog();
                    }
                } else {
                    nextUrl = "http://" + googleDNS + "/";
                    Constant.platformURL = nextUrl;
                    result = makeRequestWithException(nextUrl, payload, apiName, false, sdkError);
                    if (!isJson(result)) {
                        if (report) {
                            reportNetworkErrorLog();
                        }
                    }
                }
                return result;
            }
            // The global URL is moved forward before recursing, so later calls start from the
            // newest fallback. Recursion ends because each step moves one index further until the
            // last entry returns an empty string.
            Constant.platformURL = nextUrl;
            result = makeRequest(nextUrl, payload, apiName, report, networkConfig, sdkError);
            return result;
        }
        return result;
    }

    /**
     * Makes one signed POST and returns the raw body only when it parses as a JSON object that has
     * "error_code". Every other outcome is logged into errorLogs and returned as "code_status":
     * -9999 for an SSL handshake failure, -9995 for a timeout, -9996 for JSON without error_code
     * and -9998 for anything else. A real HTTP status replaces the code whenever one can be read.
     */
    private static String makeRequestWithException(String urlPath, Map<String, String> payload, String apiName, boolean withSDKNew, String sdkError) {
        String result = "";
        JSONObject jsonObject = addParamToPayload(payload);
        // A new CookieManager is installed as the process-wide default CookieHandler on every
        // call, so cookies set by this response end up in this manager's store, where they are
        // read after the headers arrive.
        CookieManager cookieManager = new CookieManager();
        CookieHandler.setDefault(cookieManager);
        HttpURLConnection connection = null;
        InputStream in = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            URL url;
            if (withSDKNew) {
                url = new URL(urlPath + "apis/sdk_new/" + apiName);
            } else {
                url = new URL(urlPath + "apis/sdk/" + apiName);
            }
            // 利用HttpURLConnection对象,我们可以从网络中获取网页数据
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000); //连接超时时间
            connection.setReadTimeout(5000);   //读取超时时间
            connection.setDoOutput(true);//允许输出流，即允许上传
            connection.setDoInput(true);//允许输入流,即允许下载
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("xyd-device-id", Constant.deviceID);
            // Carries the failure code of the previous attempt, for example "-9995", so the next
            // server can see why the client moved on.
            if (!TextUtils.isEmpty(sdkError)) {
                connection.setRequestProperty("X-Sdk-Error", sdkError);
            }
            String cookieString = "";
            // The session cookie is sent only when all four session fields are non-empty;
            // otherwise an empty Cookie header goes out.
            if (Constant.currentUser != null) {
                XinydUserSession userSession = Constant.currentUser.getUserSession();
                if (!TextUtils.isEmpty(userSession.getSID()) && !TextUtils.isEmpty(userSession.getToken()) && !TextUtils.isEmpty(userSession.getUID()) && !TextUtils.isEmpty(userSession.getUNAME())) {
                    cookieString = "QQWSID=" + userSession.getSID() + ";QQWTOKEN=" + userSession.getToken() + ";QQWUID=" + userSession.getUID() + ";QQWUNAME=" + userSession.getUNAME();
                }
            }
            connection.setRequestProperty("Cookie", cookieString);
            connection.connect();

            bufferedOutputStream = new BufferedOutputStream(connection.getOutputStream());
            String temp = String.valueOf(jsonObject);
            XinydUtils.logD(url.toString() + " : " + temp);
            bufferedOutputStream.write(temp.getBytes("UTF-8"));
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            bufferedOutputStream = null;

            // Reading the headers completes the response, and by then the default CookieHandler
            // installed above has stored any Set-Cookie values, which the loop copies into the
            // current user's session.
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            CookieStore cookieStore = cookieManager.getCookieStore();
            List<HttpCookie> httpCookies = cookieStore.getCookies();
            for (HttpCookie httpCookie : httpCookies) {
                if (Constant.currentUser != null) {
                    // HttpCookie.toString gives "name=value" for plain cookies, which is the form
                    // setCookie splits.
                    setCookie(httpCookie.toString());
                }
            }

            in = connection.getInputStream();
            result = readInputStream(in);
            // A body that is not a JSON object throws JSONException here and is reported as -9998,
            // or as the real HTTP status if one was received.
            JSONObject json = new JSONObject(result);
            if (!json.has("error_code")) {
                String errorMsg = "json not have errorCode: " + json.toString();
                logNetworkErrorLog(urlPath, getHttpResponseCode(-9996, connection), errorMsg);
                return getHttpResponseCode(-9996, connection) + "";
            }
        } catch (SSLHandshakeException e) {
            e.printStackTrace();
            SDKLog.writeTOFile(urlPath + "，发生SSL异常", apiName, SDKLog.Level.ERROR);
            logNetworkErrorLog(urlPath, getHttpResponseCode(-9999, connection), "发生SSL异常, body: " + result);
            return getHttpResponseCode(-9999, connection) + "";
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            SDKLog.writeTOFileLog(urlPath + apiName + ": " + getExceptionName(e) + ", result: " + result, apiName);
            logNetworkErrorLog(urlPath, getHttpResponseCode(-9995, connection), getExceptionName(e) + ", body: " + result);
            return getHttpResponseCode(-9995, connection) + "";
        } catch (Exception e) {
            e.printStackTrace();
            SDKLog.writeTOFileLog(urlPath + apiName + ": " + getExceptionName(e) + ", result: " + result, apiName);
            logNetworkErrorLog(urlPath, getHttpResponseCode(-9998, connection), getExceptionName(e) + ", body: " + result);
            return getHttpResponseCode(-9998, connection) + "";
        } finally {
            // Cleanup errors are swallowed so they cannot replace the result chosen above.
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                }
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Joins the lines without separators, so "a\nb" becomes "ab", and decodes with the platform
     * default charset. A null stream gives an empty string, and the stream is closed after
     * reading.
     */
    public static String readInputStream(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 1024);
        String line = reader.readLine();
        while (line != null) {
            stringBuilder.append(line);
            line = reader.readLine();
        }
        reader.close();
        inputStream.close();

        return stringBuilder.toString();
    }

    /**
     * Builds a microsecond-style timestamp: milliseconds times 1000 plus a 0 to 999 filler taken
     * from nanoTime. For example, 1000 ms and nanoTime 123456789 give remainder 456789, then 456,
     * so the result is "1000456". nanoTime has an arbitrary origin, so only the epoch-millisecond
     * part carries real time.
     */
    public static String getmicTime() {
        long time = System.currentTimeMillis() * 1000;
        long nano = System.nanoTime();
        nano = nano - (nano / 1000000) * 1000000;
        return String.valueOf(time + (nano / 1000));
    }

    /**
     * Expects Constant.currentUser to be non-null, which the caller checks. The name is matched by
     * substring in the order SID, UID, UNAME, TOKEN, and the value is the text between the first
     * and second "=": "QQWSID=abc" sets SID to "abc", and a value that itself contains "=" is cut
     * at that sign.
     */
    private static void setCookie(String cookie) {
        XinydUserSession userSession = Constant.currentUser.getUserSession();
        if (cookie.contains("QQWSID")) {
            String SID = cookie.split("=")[1];
            userSession.setSID(SID);
        } else if (cookie.contains("QQWUID")) {
            String UID = cookie.split("=")[1];
            userSession.setUID(UID);
        } else if (cookie.contains("QQWUNAME")) {
            String UNAME = cookie.split("=")[1];
            userSession.setUNAME(UNAME);
        } else if (cookie.contains("QQWTOKEN")) {
            String TOKEN = cookie.split("=")[1];
            userSession.setTOKEN(TOKEN);
        }
    }

    /**
     * Builds one failure record and appends it to errorLogs. Failures here are swallowed so that
     * logging can never break the request path.
     */
    private static void logNetworkErrorLog(String targetDomain, String responseCode, String responseBody) {
        try {
            JSONObject json = new JSONObject();
            json.put("target_domain", targetDomain);
            json.put("response_code", responseCode);
            json.put("response_body", responseBody);
            json.put("dns_ip", getDnsFromIp());
            String domain = "";
            if (!TextUtils.isEmpty(targetDomain)) {
                if (targetDomain.contains("https://")) {
                    domain = targetDomain.substring(8, targetDomain.length() - 1);
                }
                String targetIP = Ping.getTargetIP(domain);
                if (TextUtils.isEmpty(targetIP)) {
                    json.put("target_ip", domain);
                } else {
                    json.put("target_ip", targetIP);
                }
            } else {
                json.put("target_ip", "");
            }

            errorLogs.put(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces "code_status". When a real status can be read it replaces the given code: a body
     * without error_code on a 200 response gives "200_UNKNOWN". When it cannot be read, for
     * example on a timeout or a null connection, the fallback stays: "-9995_UNKNOWN". The status
     * part is the X-Backend-Status header when present, and "UNKNOWN" otherwise.
     */
    private static String getHttpResponseCode(int code, HttpURLConnection connection) {
        String responseCode = "UNKNOWN";
        try {
            code = connection.getResponseCode();
            String backendStatus = connection.getHeaderField("X-Backend-Status");
            if (!TextUtils.isEmpty(backendStatus)) {
                responseCode = backendStatus;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return code + "_" + responseCode;
    }

    /**
     * Prefers DNS servers read from system properties and falls back to the active network's link
     * properties; returns the first server found or an empty string.
     */
    public static String getDnsFromIp() {
        String[] dnsArray = getDnsFromCmd();
        if (dnsArray == null || dnsArray.length == 0) {
            dnsArray = getDnsFromConnectionManager(Constant.activity);
        }
        if (dnsArray.length > 0) {
            return dnsArray[0];
        }

        return "";
    }

    private static String[] getDnsFromCmd() {
        List<String> dnsServers = new ArrayList<>();
        try (InputStream inputStream = Runtime.getRuntime().exec("getprop").getInputStream();
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            String eachLine;
            while ((eachLine = bufferedReader.readLine()) != null) {
                int indexOf = eachLine.indexOf("]: [");
                if (indexOf == -1) {
                    continue;
                }
                String key = eachLine.substring(1, indexOf);
                if (key.endsWith(".dns") || key.endsWith(".dns1") ||
                        key.endsWith(".dns2") || key.endsWith(".dns3") ||
                        key.endsWith(".dns4")
                ) {
                    String dnsSV = eachLine.substring(indexOf + 4, eachLine.length() - 1);
                    try {
                        InetAddress inetAddress = InetAddress.getByName(dnsSV);
                        String hostAddress = inetAddress.getHostAddress();
                        if (!hostAddress.isEmpty()) {
                            dnsServers.add(hostAddress);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dnsServers.toArray(new String[0]);
    }


    /**
     * Collects DNS servers from every network whose type matches the active one, for example all
     * Wi-Fi networks when Wi-Fi is active. Returns an empty array when the context, the service or
     * the active network is missing.
     */
    private static String[] getDnsFromConnectionManager(Context context) {
        List<String> servers = new LinkedList<String>();
        if (context == null) {
            return new String[0];
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return new String[0];
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return new String[0];
        }
        for (Network network : cm.getAllNetworks()) {
            NetworkInfo networkInfo = cm.getNetworkInfo(network);

            if (networkInfo != null && networkInfo.getType() == activeNetwork.getType()) {
                List<InetAddress> inetAddresses = cm.getLinkProperties(network).getDnsServers();
                for (InetAddress ia : inetAddresses) {
                    String dnsSV = ia.getHostAddress();
                    servers.add(dnsSV);
                }
            }
        }
        return servers.isEmpty() ? new String[0] : servers.toArray(new String[servers.size()]);
    }

    private static String getNextPlatformURL(String platformURL, NetworkConfig networkConfig) {
        if (platformURL.startsWith("http://")) {
            platformURL = platformURL.replace("http:", "https:");
        }
        ArrayList<String> urlList = XinydConfig.platformMap.get(Constant.platformName);
        if (urlList == null) {
            return "";
        } else if (urlList.size() == 0) {
            return "";
        }
        int index = urlList.indexOf(platformURL);
        if (index >= 1 && networkConfig != null && networkConfig.isOnlyLoadBalance()) {
            return "";
        }
        if (index == urlList.size() - 1) {
            return "";
        }
        return urlList.get(index + 1);
    }

    /**
     * Sends every record collected in errorLogs as a single web_connect report whose data is a
     * one-element array: [{"message": "<errorLogs as JSON text>"}].
     */
    private static void reportNetworkErrorLog() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("type", "web_connect");
        paramMap.put("device_id", Constant.deviceID);
        paramMap.put("game_id", String.valueOf(Constant.gameID));
        paramMap.put("sdk_version", "2.250709.1");
        paramMap.put("package_name", Constant.packageName);

        try {
            JSONObject json = new JSONObject();
            json.put("message", errorLogs.toString());
            JSONArray errorArray = new JSONArray();
            errorArray.put(json);

            paramMap.put("data", errorArray.toString());
        } catch (Exception e) {

        }
        SdkReport.receiveSdkErrorInfo(paramMap);
    }

    /**
     * Sends a third-party login error on a background thread; the data field is a one-element
     * array holding the SDKErrorData JSON, and any failure is written to the SDK log instead of
     * being thrown.
     */
    public static void reportTPLoginError(final String message, final String type) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> paramMap = new HashMap<>();
                    JSONArray messageArray = new JSONArray();
                    SDKErrorData errorData = new SDKErrorData();
                    errorData.setMessage(message);
                    messageArray.put(errorData.toJson());

                    paramMap.put("type", type);
                    paramMap.put("device_id", Constant.deviceID);
                    paramMap.put("data", String.valueOf(messageArray));
                    SdkReport.receiveSdkErrorInfo(paramMap);
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
            }
        }.start();
    }

    /**
     * Builds a game_connect report on a background thread. Domain, IP and DNS fields are added
     * only when a target domain is given, and the message is sent as an empty string when null.
     */
    public static void reportMessageToBackupPlatform(final String message, final String targetDomain, final boolean withDns) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    if (targetDomain != null) {
                        URL url = null;
                        try {
                            url = new URL(targetDomain);
                        } catch (MalformedURLException e) {
                            try {
                                url = new URL("http://" + targetDomain);
                            } catch (MalformedURLException ex) {
                                ex.printStackTrace();
                            }
                        }

                        jsonObject.put("target_domain", targetDomain);
                        if (url != null) {
                            jsonObject.put("target_ip", Ping.getTargetIP(url.getHost()));
                        }
                    }

                    jsonObject.put("message", message == null ? "" : message);

                    if (!TextUtils.isEmpty(targetDomain)) {
                        jsonObject.put("dns_ip", getDnsFromIp());
                    }

                    JSONArray messageArray = new JSONArray();
                    messageArray.put(jsonObject);

                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("type", "game_connect");
                    paramMap.put("device_id", Constant.deviceID);
                    paramMap.put("game_id", String.valueOf(Constant.gameID));
                    paramMap.put("data", String.valueOf(messageArray));

                    SdkReport.receiveSdkErrorInfo(paramMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reports without target details; only the message and device fields are sent.
     */
    public static void reportMessageToBackupPlatform(String message, boolean withDns) {
        reportMessageToBackupPlatform(message, null, withDns);
    }

    /**
     * Shorthand for a bare message report.
     */
    public static void reportMessageToBackupPlatform(String message) {
        reportMessageToBackupPlatform(message, true);
    }

    /**
     * Reads the host of the last platform URL and queries Google's public DNS-over-HTTPS JSON
     * resolver for its A records. It returns the "data" value of the last Answer entry, or an
     * empty string. A missing Answer array, a timeout or a parse error ends in the catch block,
     * which logs a "-9997_UNKNOWN" record to errorLogs. Only a 1-second connect timeout is set; no
     * read timeout is set.
     */
    public static String getGoogleDNS() {
        String googleDNS = "";
        try {
            String platformURL = XinydConfig.platformMap.get(Constant.platformName).get(XinydConfig.platformMap.get(Constant.platformName).size() - 1);
            URL url = new URL(platformURL);
            String host = url.getHost();
            String httpURL = "https://dns.google/resolve?name=" + host + "&type=A";
            url = new URL(httpURL);
            // 利用HttpURLConnection对象,我们可以从网络中获取网页数据
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(1000); //连接超时时间
            connection.setRequestMethod("GET");
            connection.connect();
            InputStream in = connection.getInputStream();
            String body = readInputStream(in);
            JSONObject object = new JSONObject(body);
            JSONArray array = object.optJSONArray("Answer");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String data = item.optString("data", "");
                XinydUtils.logD("data ---> " + data);
                googleDNS = data;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logNetworkErrorLog("", "-9997_UNKNOWN", "获取Google DNS 失败");
        }

        return googleDNS;
    }

    /**
     * Captures the full stack trace text, decoded with the platform default charset.
     */
    public static String getExceptionAllInfo(Exception e) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(os);
        e.printStackTrace(ps);
        String msg = new String(os.toByteArray());
        ps.close();
        try {
            os.close();
        } catch (Exception err) {
        }
        return msg;
    }

    /**
     * Gives the fully qualified class name, such as "java.net.SocketTimeoutException", which is
     * logged in place of the exception message.
     */
    public static String getExceptionName(Exception e) {
        return e.getClass().getName();
    }

    /**
     * Accepts only JSON objects: an array such as "[]" or a bare number counts as not JSON.
     */
    public static boolean isJson(String content) {
        JSONObject jsonStr;
        try {
            jsonStr = new JSONObject(content);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    // 探测线路相关
    public static void autoCheck(JSONObject errorJson) {
        // Expects a payload shaped like {"http": [...], "ping": [...], "cdn": [...]}. The http and
        // ping probes start background threads right away, while the cdn list is only stored for a
        // later autoCheckCDN call. A null payload does nothing.
        if (errorJson == null) {
            return;
        }
        try {
            JSONArray httpArray = errorJson.optJSONArray("http");
            autoCheckHttp(httpArray);
            JSONArray pingArray = errorJson.optJSONArray("ping");
            autoCheckPing(pingArray);
            cdnArray = errorJson.optJSONArray("cdn");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 自动探测HTTP
    public static void autoCheckHttp(JSONArray array) {
        // Starts one thread per non-empty URL. Each thread GETs the URL and logs code, body,
        // elapsed time, DNS and target IP as BigDataTrack event 998, whatever the outcome.
        if (array == null) {
            return;
        }
        if (array.length() == 0) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                final String url = array.getString(i);
                if (TextUtils.isEmpty(url)) {
                    continue;
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection connection = null;
                        int responseCode = -1;
                        String responseBody = "";
                        final String targetDomain = url;
                        long startTime = System.currentTimeMillis();
                        long endTime = startTime;

                        try {
                            URL url = new URL(targetDomain);
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setConnectTimeout(5000); //连接超时时间
                            connection.setReadTimeout(5000);   //读取超时时间
                            connection.setDoInput(true);//允许输入流,即允许下载
                            connection.setRequestMethod("GET");
                            connection.setRequestProperty("Content-Type", "application/json");
                            connection.setRequestProperty("Connection", "Keep-Alive");

                            connection.connect();

                            // The body is read before the status code because getInputStream
                            // throws on an error status, and the catch block then fetches the code
                            // and the error body itself.
                            responseBody = readInputStream(connection.getInputStream());
                            responseCode = connection.getResponseCode();
                            endTime = System.currentTimeMillis();

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (null != connection) {
                                try {
                                    responseCode = connection.getResponseCode();
                                } catch (Exception err) {

                                }
                            }
                            if (null != connection) {
                                try {
                                    responseBody = readInputStream(connection.getErrorStream());
                                } catch (Exception err) {

                                }
                            }
                            // When no body could be read, the exception message stands in for it;
                            // a code of -1 means no HTTP status was received.
                            if (TextUtils.isEmpty(responseBody)) {
                                responseBody = e.getLocalizedMessage();
                            }
                            endTime = System.currentTimeMillis();
                        } finally {
                            try {
                                // Elapsed time covers connect and read even when they fail, so a
                                // timeout shows up as about 5000 ms.
                                long useTime = (endTime - startTime);
                                JSONObject errorJO = new JSONObject();
                                errorJO.put("response_code", responseCode);
                                errorJO.put("response_body", responseBody);
                                errorJO.put("response_time", useTime);
                                errorJO.put("dns_ip", getDnsFromIp());
                                errorJO.put("target_domain", targetDomain);
                                URL url = null;
                                try {
                                    url = new URL(targetDomain);
                                } catch (MalformedURLException e) {
                                    try {
                                        url = new URL("http://" + targetDomain);
                                    } catch (MalformedURLException ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                if (url != null) {
                                    errorJO.put("target_ip", Ping.getTargetIP(url.getHost()));
                                } else {
                                    errorJO.put("target_ip", targetDomain);
                                }
                                BigDataTrack.logGameLoginEvent(errorJO.toString(), 998, "");
                            } catch (Exception e) {

                            }
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pings the hosts one after another on a single background thread and logs each result as
     * BigDataTrack event 997; an error on one host skips only that host.
     */
    public static void autoCheckPing(JSONArray array) {
        if (array == null) {
            return;
        }
        if (array.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            String hostAddress = array.getString(i);

                            if (TextUtils.isEmpty(hostAddress)) {
                                continue;
                            }

                            JSONObject reportJson = new JSONObject();
                            reportJson.put("dns_ip", getDnsFromIp());
                            reportJson.put("target_domain", hostAddress);

                            Ping ping = new Ping();
                            // When ping gives no result, the host is resolved directly, and the
                            // raw host string is used if that also fails.
                            PingResult result = ping.ping(hostAddress, 1);
                            if (result != null) {
                                reportJson.put("target_ip", result.getTargetIp());
                                reportJson.put("loss_rate", String.valueOf(result.getLossRate()));
                                reportJson.put("delay", result.getAverageDelay());
                            } else {
                                String targetIP = Ping.getTargetIP(hostAddress);
                                if (TextUtils.isEmpty(targetIP)) {
                                    targetIP = hostAddress;
                                }
                                reportJson.put("target_ip", targetIP);
                                reportJson.put("error", "network_error");
                            }
                            XinydUtils.logD("997 pin result: " + reportJson.toString());
                            BigDataTrack.logGameLoginEvent(reportJson.toString(), 997, "");
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }

    public static void autoCheckCDN() {
        if (cdnArray == null) {
            return;
        }
        if (cdnArray.length() == 0) {
            return;
        }
        // With a core size of 0, ThreadPoolExecutor queues each task and starts a worker only when
        // none is running, so the downloads run one after another unless the 100-slot queue fills.
        // shutdown lets queued tasks finish but does not wait for them.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, cdnArray.length(), 0, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(100));
        for (int i = 0; i < cdnArray.length(); i++) {
            try {
                String url = cdnArray.getString(i);
                threadPoolExecutor.execute(new DownloadFromCDNTask(url));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        threadPoolExecutor.shutdown();
    }

    /**
     * Times a download of each URL on a single-thread pool, so they run one at a time. A watcher
     * thread waits for the pool to finish and hands the collected results to the listener on that
     * watcher thread. A null or empty array fails at once; a call made while a test is running
     * returns silently.
     */
    public static void testSpeedFromUrls(JSONArray array, final XinydInterface.onTestCDNSpeedListener listener) {
        if (array == null || array.length() == 0) {
            if (listener != null) {
                listener.onFailed("array is null or empty");
            }
            return;
        }
        if (isTesting) {
            return;
        }
        isTesting = true;
        final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(100));
        for (int i = 0; i < array.length(); i++) {
            try {
                String url = array.getString(i);
                threadPoolExecutor.execute(new DownloadFromCDNTask(url, true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        threadPoolExecutor.shutdown();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polling every 5 seconds means the result can arrive up to 5 seconds after the
                // last download finishes.
                while (!threadPoolExecutor.isTerminated()) {
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e) {
                    }
                }

                if (listener != null) {
                    listener.onResult(testSpeedResult);
                    // The array is replaced, not cleared, because the listener keeps the array it
                    // was given.
                    testSpeedResult = new JSONArray();
                    isTesting = false;
                }
            }
        }).start();
    }

    /*
        是否有网络连接
     */
    public static boolean isNetConnection(Context context) {
        // Requires a connected active network; a null context or no active network gives false.
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return info != null && info.isConnected()
                    && info.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    /**
     * Downloads a URL into a local file named by the MD5 of the URL and reports size and timing
     * through BigDataTrack. In normal mode an existing file means the URL was already fetched and
     * the task returns at once. In speed-test mode the file is deleted and fetched again, and the
     * speed is added to testSpeedResult.
     */
    public static class DownloadFromCDNTask implements Runnable {

        private String downloadUrl;
        private boolean repeatDownload = false;  // 是否重复下载，如果重复下载，说明正在测试下载速度

        public DownloadFromCDNTask(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public DownloadFromCDNTask(String downloadUrl, boolean repeatDownload) {
            this.downloadUrl = downloadUrl;
            this.repeatDownload = repeatDownload;
        }

        @Override
        public void run() {

            XinydUtils.logD("downloadFileForTestCDN url: " + downloadUrl);

            FileOutputStream fos = null;
            long startTime = 0;
            long endTime = 0;
            long contentLength = 0;
            // BigDataTrack event id: 996 for a plain CDN check, changed to 995 below for a speed
            // test.
            int backend = 996;
            startTime = System.currentTimeMillis();
            String url_hash = XinydUtils.md5(downloadUrl);
            File file = XinydFileUtils.getLocalFile(Constant.activity, null, "", url_hash);

            if (file.exists()) {
                if (!this.repeatDownload) {
                    return;
                } else {
                    file.delete();
                }
            }

            try {
                // Url可以是文件的地址
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 连接超时时间
                conn.setConnectTimeout(5000);
                // 设置读取超时时间
                conn.setReadTimeout(5000);
                // 获取下载的文件流
                InputStream is = conn.getInputStream();

                fos = new FileOutputStream(file);

                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = is.read(buf)) != -1) {
                    long endTime_temp = System.currentTimeMillis();

                    long useTime = endTime_temp - startTime;

                    // 下载超时，直接跳出
                    if (useTime > 5000) {
                        break;
                    }

                    fos.write(buf, 0, len);
                }

                endTime = System.currentTimeMillis();

                XinydUtils.logE("file length: " + file.length());
                XinydUtils.logE("startTime: " + startTime);
                XinydUtils.logE("endTime: " + endTime);

                if (this.repeatDownload) {
                    // Speed is whole kilobytes per second. For example, 2,048,000 bytes read in
                    // 4000 ms gives 2000 KB / 4.0 s = "500.00"; the integer division drops any
                    // partial kilobyte.
                    long fileKBLength = file.length() / 1024;
                    double downloadTime = (endTime - startTime) / 1000.0;
                    double speed = fileKBLength / downloadTime;
                    XinydUtils.logE("fileKBLength: " + fileKBLength);
                    XinydUtils.logE("downloadTime: " + downloadTime);
                    XinydUtils.logE("speed: " + speed);
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("url", downloadUrl);
                    resultJson.put("speed", String.format("%.2f", speed));
                    testSpeedResult.put(resultJson);
                }

                if (repeatDownload) {
                    backend = 995;
                }

                contentLength = file.length();
                // response_time is the elapsed milliseconds of the download, including the
                // connect.
                uploadCNDMessage(downloadUrl, startTime, endTime - startTime, contentLength, backend);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed download is reported with zero length and a response time of 0, and in
                // speed-test mode it is recorded with speed 0, so every URL gets an entry in the
                // result.
                contentLength = 0;
                endTime = 0;
                if (repeatDownload) {
                    backend = 995;
                }
                uploadCNDMessage(downloadUrl, startTime, endTime, contentLength, backend);
                if (this.repeatDownload) {
                    try {
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("url", downloadUrl);
                        resultJson.put("speed", 0);
                        testSpeedResult.put(resultJson);
                    } catch (Exception ignore) {
                    }
                }
            } finally {
                // Only the file stream is closed here; it is null when the failure happened before
                // the file was opened.
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void uploadCNDMessage(String url, long startTime, long responseTime, long contentLength, int backend) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("dns_ip", XinydNetwork.getDnsFromIp());
                jsonObject.put("target_domain", url);
                jsonObject.put("content_length", contentLength);
                jsonObject.put("response_time", responseTime);
                jsonObject.put("start_time", startTime);
                URL targetURL = null;
                try {
                    targetURL = new URL(url);
                } catch (MalformedURLException e) {
                    try {
                        targetURL = new URL("http://" + url);
                    } catch (MalformedURLException ex) {
                        ex.printStackTrace();
                    }
                }

                if (targetURL != null) {
                    jsonObject.put("target_ip", Ping.getTargetIP(targetURL.getHost()));
                } else {
                    jsonObject.put("target_ip", url);
                }
                BigDataTrack.logGameLoginEvent(jsonObject.toString(), backend, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
