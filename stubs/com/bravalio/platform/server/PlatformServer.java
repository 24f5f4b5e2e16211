/*
 * Stand-in for the platform server (the SDK's own backend, which can't be had here). One small
 * HTTPS server on 127.0.0.1 and an ephemeral port answers the SDK's JSON calls
 * (POST <base>apis/sdk/<api> and apis/sdk_new/<api>) and its browser pages (GET), from an
 * in-memory State filled by earlier calls. It checks neither sign nor rkey.
 *
 * The SDK is initialised with getDomain() ("platform.test:<port>"), so its URLs become
 * https://mhome.platform.test:<port>/ and so on. The test JVM needs (see stubs/platform/):
 *   -Djdk.net.hosts.file=stubs/platform/hosts
 *   -Djavax.net.ssl.trustStore=stubs/platform/platform.p12
 *   -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12
 * The same platform.p12 is the server's key store; the folder holding it is also where the help
 * data (help/) is read from.
 *
 * Each area registers its routes in its own class (InitApis, AccountApis, PayApis, ChatApis,
 * HelpApis, ShareApis, TrackApis). Every API call runs while holding the State's lock, so
 * handlers need no locking of their own. The test-side methods at the end change or read that
 * state directly.
 */
package com.bravalio.platform.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlatformServer {

    /** Answers one API call; the returned object gets error_code 0 / error_msg "" if absent. */
    interface Api {
        JSONObject handle(Call c) throws Exception;
    }

    /** Answers one GET page by filling the Call's response (html, redirect, bytes). */
    interface Page {
        void handle(Call c) throws Exception;
    }

    private static PlatformServer instance;

    final State state = new State();
    final File dataDir;
    private final HttpsServer https;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private final Map<String, Page> pagePrefixes = new HashMap<>();
    private final Set<String> heldApis = new HashSet<>();
    final InitApis init;
    final AccountApis account;
    final PayApis pay;
    final ChatApis chat;
    final HelpApis help;
    final ShareApis share;
    final TrackApis track;

    /** Starts the server once per class loader and returns the running instance. */
    public static synchronized PlatformServer start() {
        if (instance == null) {
            try {
                instance = new PlatformServer();
            } catch (Exception e) {
                throw new IllegalStateException("platform server failed to start: " + e, e);
            }
        }
        return instance;
    }

    private PlatformServer() throws Exception {
        dataDir = findDataDir();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(dataDir, "platform.p12"))));
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-server");
            t.setDaemon(true);
            return t;
        }));
        https.createContext("/", this::dispatch);
        init = new InitApis(this);
        account = new AccountApis(this);
        pay = new PayApis(this);
        chat = new ChatApis(this);
        help = new HelpApis(this);
        share = new ShareApis(this);
        track = new TrackApis(this);
        page("uploads/", true, this::serveUpload);
        https.start();
    }

    public int getPort() {
        return https.getAddress().getPort();
    }

    /** The platform domain to initialise the SDK with: "platform.test:<port>". */
    public String getDomain() {
        return "platform.test:" + getPort();
    }

    /** https://<host>.platform.test:<port>/, e.g. baseUrl("mhome"). */
    public String baseUrl(String host) {
        return "https://" + host + "." + getDomain() + "/";
    }

    // ---- registration (used by the area classes) ----

    void api(String name, Api handler) {
        apis.put(name, handler);
    }

    /** A GET page at an exact path ("login/goo") or, with prefix, at every path under it. */
    void page(String path, boolean prefix, Page handler) {
        (prefix ? pagePrefixes : pages).put(path, handler);
    }

    static ApiError fail(int code, String msg) {
        return new ApiError(code, msg);
    }

    /** A non-zero error_code answer; extra top-level fields may be added with with(). */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final JSONObject extra = new JSONObject();

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }

        ApiError with(String key, Object value) {
            try {
                extra.put(key, value);
            } catch (Exception ignored) {
            }
            return this;
        }
    }

    // ---- request dispatch ----

    private void dispatch(HttpExchange ex) {
        Call c = null;
        try {
            String path = ex.getRequestURI().getPath();
            path = path.startsWith("/") ? path.substring(1) : path;
            String api = null;
            for (String prefix : new String[]{"apis/sdk/", "apis/sdk_new/", "home_api/"}) {
                if (path.startsWith(prefix)) {
                    api = path.substring(prefix.length());
                }
            }
            c = new Call(this, ex, path, api);
            if (api != null) {
                c.json(answer(c));
            } else {
                Page p = pages.get(path);
                if (p == null) {
                    for (Map.Entry<String, Page> e : pagePrefixes.entrySet()) {
                        if (path.startsWith(e.getKey())) {
                            p = e.getValue();
                        }
                    }
                }
                if (p == null) {
                    c.html(404, Html.page("Not found", "<p>No page at /" + Html.esc(path) + "</p>"));
                } else {
                    synchronized (state) {
                        p.handle(c);
                    }
                }
            }
            c.send();
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                byte[] b = ("server error: " + t).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private JSONObject answer(Call c) throws Exception {
        JSONObject out;
        synchronized (state) {
            state.logRequest(c.api, c.params);
            Api h = apis.get(c.api);
            try {
                if (h == null) {
                    throw fail(404, "unknown api: " + c.api);
                }
                out = h.handle(c);
                if (out == null) {
                    out = new JSONObject();
                }
            } catch (ApiError e) {
                out = new JSONObject(e.extra.toString());
                out.put("error_code", e.code);
                out.put("error_msg", e.getMessage());
            }
        }
        synchronized (heldApis) {
            while (heldApis.contains(c.api)) {
                heldApis.wait();
            }
        }
        if (!out.has("error_code")) {
            out.put("error_code", 0);
        }
        if (!out.has("error_msg")) {
            out.put("error_msg", "");
        }
        return out;
    }

    private void serveUpload(Call c) {
        String[] parts = c.path.split("/");
        State.Upload u = parts.length >= 2 ? state.uploads.get(parts[1]) : null;
        if (u == null) {
            c.html(404, Html.page("Not found", "<p>No such upload</p>"));
        } else {
            c.bytes(u.contentType, u.data);
        }
    }

    /** Stores an uploaded file and returns the https URL that serves it back. */
    String storeUpload(Call.Part part, String kind) {
        String id = kind + (++state.seq);
        String name = part.filename.isEmpty() ? "file" : part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        state.uploads.put(id, new State.Upload(name, contentTypeOf(part), part.data));
        return baseUrl("mhome") + "uploads/" + id + "/" + name;
    }

    private static String contentTypeOf(Call.Part part) {
        String n = part.filename.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".txt") || n.endsWith(".log")) return "text/plain; charset=utf-8";
        String t = part.contentType;
        return t.isEmpty() || t.startsWith("multipart/") ? "application/octet-stream" : t;
    }

    // ---- TLS and data folder ----

    private static SSLContext sslContext(File p12) throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(p12)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf;
        SSLContext ctx;
        try {
            // The JDK's own provider, even when another one (e.g. Conscrypt) was put first.
            kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            ctx = SSLContext.getInstance("TLS", "SunJSSE");
        } catch (Exception e) {
            kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            ctx = SSLContext.getInstance("TLS");
        }
        kmf.init(ks, pw);
        ctx.init(kmf.getKeyManagers(), null, null);
        warmUpTls(ctx);
        return ctx;
    }

    /**
     * Robolectric (ConscryptMode ON, its default) puts Conscrypt first among the security
     * providers. The JDK's TLS classes then fail their one-time set-up (NamedGroup asks the first
     * "EC" AlgorithmParameters, Conscrypt's, for curves it does not handle). Doing that set-up once
     * with Conscrypt briefly set aside avoids it; nothing happens when Conscrypt is absent.
     */
    private static void warmUpTls(SSLContext ctx) {
        Provider[] providers = Security.getProviders();
        int position = -1;
        for (int i = 0; i < providers.length; i++) {
            position = providers[i].getName().equals("Conscrypt") ? i + 1 : position;
        }
        if (position < 0) {
            ctx.createSSLEngine();
            return;
        }
        Provider conscrypt = providers[position - 1];
        synchronized (Security.class) {
            Security.removeProvider("Conscrypt");
            try {
                ctx.createSSLEngine();
            } finally {
                Security.insertProviderAt(conscrypt, position);
            }
        }
    }

    /**
     * The folder holding platform.p12 and help/: -Dplatform.server.dir if set, else the folder of
     * the trust store when that is a platform.p12, else stubs/platform under the working
     * directory or one of its parents.
     */
    private static File findDataDir() {
        String dir = System.getProperty("platform.server.dir");
        if (dir != null && new File(dir, "platform.p12").isFile()) {
            return new File(dir);
        }
        String ts = System.getProperty("javax.net.ssl.trustStore");
        if (ts != null && new File(ts).getName().equals("platform.p12") && new File(ts).isFile()) {
            return new File(ts).getAbsoluteFile().getParentFile();
        }
        for (File f = new File(System.getProperty("user.dir")).getAbsoluteFile(); f != null; f = f.getParentFile()) {
            File d = new File(f, "stubs/platform");
            if (new File(d, "platform.p12").isFile()) {
                return d;
            }
        }
        throw new IllegalStateException("stubs/platform/platform.p12 not found; set -Dplatform.server.dir");
    }

    // ---- test-side methods: change or read server-side state ----

    /** Adds a GM text reply to a player's chat (key: player_id, or "device:<device_id>" for login tickets); returns its msg_id. */
    public long addGmReply(String playerId, String text) {
        return addGmReply(playerId, text, null);
    }

    /** As addGmReply; fields (may be null) are merged into the message, e.g. msg_format, status, storyline_message. */
    public long addGmReply(String playerId, String text, JSONObject fields) {
        synchronized (state) {
            return chat.addGmMessage(playerId, text, fields);
        }
    }

    /** Calls of the api are still handled (and store what they store) at once, but their answers wait for releaseAnswers. */
    public void holdAnswers(String api) {
        synchronized (heldApis) {
            heldApis.add(api);
        }
    }

    public void releaseAnswers(String api) {
        synchronized (heldApis) {
            heldApis.remove(api);
            heldApis.notifyAll();
        }
    }

    /** Mutes or unmutes a player's chat: while muted, gm/send_msg is refused with error 4006. */
    public void setMuted(String playerId, boolean muted) {
        synchronized (state) {
            if (muted) {
                chat.muted.add(playerId);
            } else {
                chat.muted.remove(playerId);
            }
        }
    }

    /** Adds an announcement for gm/get_notice; an empty serverId shows it on every server. Returns notice_id. */
    public int addNotice(String serverId, String title, String message) {
        synchronized (state) {
            return chat.addNotice(serverId, title, message);
        }
    }

    /** Adds a QA entry (raising the QA list version); returns its qa_id. */
    public int putQa(String question, String answer) {
        synchronized (state) {
            return chat.putQa(question, answer);
        }
    }

    /** Deletes a QA entry (raising the QA list version). */
    public void deleteQa(int qaId) {
        synchronized (state) {
            chat.deleteQa(qaId);
        }
    }

    /** Marks an order paid outside Google Play (not yet delivered, so check_special_order offers it). */
    public boolean markOrderPaid(String orderSn) {
        synchronized (state) {
            return pay.markPaid(orderSn, false);
        }
    }

    /** Makes anticheat/data_push answer this device with its alert, as for a rooted device. */
    public void flagDeviceForAntiCheat(String deviceId) {
        synchronized (state) {
            init.flaggedDevices.add(deviceId);
        }
    }

    /** Sets package_info's enable_init_recaptcha (off by default) for the next init answers. */
    public void setInitRecaptcha(boolean enabled) {
        synchronized (state) {
            init.initRecaptcha = enabled;
        }
    }

    /** Makes get_sdk_log_config answer is_white_device=true for this device. */
    public void whitelistLogDevice(String deviceId) {
        synchronized (state) {
            state.logWhiteList.add(deviceId);
        }
    }

    /**
     * Serves a full game package (what AutoUpdater downloads) and names it in init's package_info
     * (micro_end_url, sub_version_id); returns its URL. A null apk withdraws it.
     */
    public String publishFullPackage(String subVersion, byte[] apk) {
        synchronized (state) {
            if (apk == null) {
                state.fullPackageUrl = "";
                state.fullPackageVersion = "";
                return "";
            }
            String id = "apk" + (++state.seq);
            state.uploads.put(id, new State.Upload("game.apk", "application/vnd.android.package-archive", apk));
            state.fullPackageUrl = baseUrl("mhome") + "uploads/" + id + "/game.apk";
            state.fullPackageVersion = subVersion;
            return state.fullPackageUrl;
        }
    }

    /** Forces the privacy region of every device: "eea", "usa" or "none"; null derives it from system_lang. */
    public void setPrivacyRegion(String region) {
        synchronized (state) {
            state.privacyRegion = region;
        }
    }

    /** The code reset_pwd_when_forget accepts for an account (what the reset mail would carry). */
    public static String resetToken(String account) {
        return AccountApis.resetToken(account);
    }

    /** A copy of a stored order, or null. */
    public JSONObject getOrder(String orderSn) {
        synchronized (state) {
            JSONObject o = state.orders.get(orderSn);
            return o == null ? null : copy(o);
        }
    }

    /** A copy of a player's chat messages, oldest first. */
    public JSONArray getChat(String playerId) {
        synchronized (state) {
            JSONArray out = new JSONArray();
            for (JSONObject m : chat.messages(playerId)) {
                out.put(copy(m));
            }
            return out;
        }
    }

    /** Makes get_list_of_help_system and get_help_system_dir answer this error_code; 0 serves the tree again. */
    public void failHelpTree(int errorCode) {
        synchronized (state) {
            help.treeError = errorCode;
        }
    }

    /** The next search_content_by_keyword answer echoes this keyword, as an answer to an earlier search would. */
    public void answerNextHelpSearchAs(String keyword) {
        synchronized (state) {
            help.nextSearchEcho = keyword;
        }
    }

    /** Copies of the parameters of every call made to an api so far (e.g. "gm/send_msg"), oldest first. */
    public List<JSONObject> getRequests(String api) {
        synchronized (state) {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : state.requests.getOrDefault(api, new ArrayList<>())) {
                out.add(copy(o));
            }
            return out;
        }
    }

    static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
