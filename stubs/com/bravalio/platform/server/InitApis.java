/*
 * Stand-in for the platform server (the SDK's own backend, which can't be had here): start-up
 * and device calls. init registers the device (by device_id) and answers package_info; privacy
 * answers follow the device's region and what it accepted through privacy_update_status.
 *
 * Privacy region: PlatformServer.setPrivacyRegion if set, otherwise the country of system_lang
 * ("de_DE" -> EEA); there is no USA-strict country by default. The current privacy version is 1;
 * a strict device that has accepted a lower version gets need_show=true.
 *
 * reCAPTCHA: package_info names a site key per package (init recaptcha off unless a test turns it
 * on), and
 * recaptcha_assessment scores the tokens of the reCAPTCHA client stand-in.
 */
package com.bravalio.platform.server;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class InitApis {

    static final int PRIVACY_VERSION = 1;
    private static final Set<String> EEA = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"));
    private static final Set<String> INIT_KEYS = new HashSet<>(Arrays.asList(
            "package_name", "channel", "sdk_flag", "os_version", "sub_device_id", "app_version", "version_code",
            "adjust_id", "advertising_id", "device_type", "system_lang", "device_resolution", "cpu_type", "lang",
            "sdk_version", "game_id"));

    private final PlatformServer s;
    private final State st;
    private final Set<String> assessedTokens = new HashSet<>();
    final Set<String> flaggedDevices = new HashSet<>();       // test side: devices anticheat warns
    boolean initRecaptcha;                                    // test side: package_info's enable_init_recaptcha

    InitApis(PlatformServer server) {
        s = server;
        st = server.state;
        s.api("init", this::init);
        s.api("need_timeout_retry", c -> data(new JSONObject().put("need_time_out_retry", true)));
        s.api("get_ip", c -> data(new JSONObject().put("ip", c.ip())));
        s.api("get_game_app_version", this::appVersion);
        s.api("account/get_recommended_cdn", c -> data(new JSONObject().put("cdn", s.baseUrl("mhomeorig"))));
        s.api("update_device_info", this::updateDeviceInfo);
        s.api("privacy_get_info", this::privacyInfo);
        s.api("privacy_update_status", this::privacyUpdate);
        s.api("anticheat/data_push", this::antiCheat);
        s.api("recaptcha_assessment", this::recaptchaAssessment);
        s.page("home/policy", false, c -> c.html(200, Html.page(policyTitle(c.q("doc")),
                "<p>The " + Html.esc(policyTitle(c.q("doc"))) + " of the test platform.</p>")));
    }

    static JSONObject data(Object data) throws Exception {
        return new JSONObject().put("data", data);
    }

    State.Device device(Call c) {
        String id = c.deviceId();
        if (id.isEmpty()) {
            throw PlatformServer.fail(1, "device_id required");
        }
        return st.devices.computeIfAbsent(id, k -> new State.Device(k, State.now()));
    }

    /** init -> device, install flags, package_info, privacy tips. */
    private JSONObject init(Call c) throws Exception {
        String pkg = c.str("package_name");
        if (pkg.isEmpty()) {
            throw PlatformServer.fail(1001, "package_name required");
        }
        String id = c.deviceId();
        if (id.isEmpty()) {
            id = "dev" + Html.md5(c.str("sub_device_id") + ":" + (++st.seq)).substring(0, 16);
        }
        State.Device d = st.devices.get(id);
        boolean isNew = d == null;
        if (isNew) {
            d = new State.Device(id, State.now());
            st.devices.put(id, d);
        }
        if (d.attributeLang.isEmpty()) {
            d.attributeLang = !c.str("attribute_lang").isEmpty() ? c.str("attribute_lang") : c.str("lang");
        }
        for (String k : INIT_KEYS) {
            if (!c.str(k).isEmpty()) {
                d.info.put(k, c.str(k));
            }
        }
        String version = c.str("app_version");
        String newest = st.appVersions.get(pkg);
        if (!version.isEmpty() && (newest == null || compareVersions(version, newest) > 0)) {
            st.appVersions.put(pkg, version);
        }
        d.privacyVersion = Math.max(d.privacyVersion, parseInt(c.str("new_privacy_version")));
        String region = region(c);

        JSONObject out = new JSONObject();
        out.put("device_id", id);
        out.put("attribute_lang", d.attributeLang);
        out.put("is_new_install", isNew);
        out.put("is_return_install", !isNew && "IFTFT".equals(c.str("sdk_flag")));
        out.put("ip", c.ip());
        out.put("device_create_time", String.valueOf(d.createTime));
        out.put("events_not_track", new JSONObject().put("appsflyer", new JSONArray()).put("facebook", new JSONArray())
                .put("firebase", new JSONArray()).put("adjust", new JSONArray()));
        out.put("origkey", Html.md5("origkey:" + id).substring(0, 16));
        out.put("is_usa_strict_location", region.equals("usa"));
        if (region.equals("eea")) {
            out.put("new_privacy_tips", privacyInfo(d).put("need_show", d.privacyVersion < PRIVACY_VERSION));
        }
        if (region.equals("usa")) {
            out.put("single_layer_privacy_info", singleLayerInfo().put("need_show", d.privacyVersion < PRIVACY_VERSION));
        }
        out.put("package_info", packageInfo(c, pkg));
        return out;
    }

    private JSONObject packageInfo(Call c, String pkg) throws Exception {
        String h = Html.md5(pkg);
        String gameId = c.str("game_id");
        JSONObject p = new JSONObject();
        p.put("fbAppId", String.valueOf(100000000000000L + Long.parseLong(h.substring(0, 12), 16) % 900000000000000L));
        p.put("game_domain", "mhome." + s.getDomain());
        p.put("base64EncodedPublicKey", "");
        p.put("payment_id", "gp_" + h.substring(0, 8));
        p.put("currency_name", "USD");
        p.put("ggClientId", h.substring(0, 12) + "-" + h.substring(12, 24) + ".apps.googleusercontent.com");
        p.put("third_product_id", PayApis.productPrefix(pkg));
        p.put("isNeedFbPurchaseAmountTracking", "1");
        p.put("micro_end_url", st.fullPackageUrl);
        p.put("sub_version_id", st.fullPackageVersion);
        p.put("line_channel_id", String.valueOf(1000000000L + Long.parseLong(h.substring(12, 20), 16) % 1000000000L));
        p.put("twitter_app_key", "tw" + h.substring(0, 10));
        p.put("twitter_app_secret", h.substring(10, 30));
        p.put("use_fb_web", 0);
        p.put("use_gg_web", 0);
        p.put("open_fb_install_measurement", 0);
        p.put("use_epic_pay", false);
        p.put("pubsub_info", new JSONObject().put("topic", TrackApis.topic(gameId)).put("error_topic", TrackApis.errorTopic(gameId))
                .put("batch_time_interval", 10).put("batch_event_num", 20).put("curr_time", System.currentTimeMillis()));
        p.put("auto_check", new JSONObject().put("http", new JSONArray()).put("ping", new JSONArray()).put("cdn", new JSONArray()));
        p.put("site_key", siteKey(pkg));
        p.put("enable_init_recaptcha", initRecaptcha);
        p.put("expected_action", "sdk_init");
        return p;
    }

    /** get_game_app_version -> the newest app_version any device of this package sent to init. */
    private JSONObject appVersion(Call c) throws Exception {
        String v = st.appVersions.get(c.str("package_name"));
        if (v == null) {
            throw PlatformServer.fail(1002, "no version known for package " + c.str("package_name"));
        }
        return data(new JSONObject().put("app_version", v));
    }

    /** update_device_info: every field besides the common ones is kept on the device. */
    private JSONObject updateDeviceInfo(Call c) throws Exception {
        State.Device d = device(c);
        JSONArray updated = new JSONArray();
        for (Iterator<String> it = c.params.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!Arrays.asList("device_id", "game_id", "lang", "sdk_version", "attribute_lang", "package_name", "player_id",
                    "os_type", "rtime", "rkey", "sign").contains(k)) {
                d.info.put(k, c.params.get(k));
                updated.put(k);
            }
        }
        if (updated.length() == 0) {
            throw PlatformServer.fail(1003, "nothing to update");
        }
        return data(new JSONObject().put("device_id", d.id).put("updated", updated));
    }

    private JSONObject privacyInfo(Call c) throws Exception {
        State.Device d = device(c);
        String region = region(c);
        JSONObject info = privacyInfo(d);
        info.put("is_privacy_strict_location", !region.equals("none"));
        info.put("is_usa_strict_location", region.equals("usa"));
        return data(info);
    }

    private JSONObject privacyUpdate(Call c) throws Exception {
        State.Device d = device(c);
        int version = parseInt(c.str("new_privacy_version"));
        if (version <= 0) {
            throw PlatformServer.fail(1004, "new_privacy_version required");
        }
        d.privacyVersion = Math.max(d.privacyVersion, version);
        d.performance = parseInt(c.str("performance"));
        d.marketing = parseInt(c.str("marketing"));
        d.info.put("privacy_opt_channel", c.str("opt_channel"));
        return data(new JSONObject().put("performance", d.performance).put("marketing", d.marketing)
                .put("new_privacy_version", d.privacyVersion));
    }

    /**
     * anticheat/data_push: a device reporting root/su/magisk, or one a test flagged, gets an alert
     * recommendation.
     */
    private JSONObject antiCheat(Call c) throws Exception {
        JSONObject android = c.obj("android");
        boolean suspicious = flaggedDevices.contains(c.deviceId());
        for (String k : new String[]{"is_find_root_file", "is_execute_root_su", "is_write_system", "is_exist_magisk", "is_exist_zygisk"}) {
            suspicious |= "true".equals(android.optString(k));
        }
        JSONObject data = new JSONObject().put("risk", suspicious ? "high" : "low");
        if (suspicious) {
            data.put("recommend_operation", new JSONObject().put("operation_type", "alert")
                    .put("alert", new JSONObject().put("title", "Security warning")
                            .put("content", "This device looks modified. Some features may not work.")
                            .put("btn_text", "OK")));
        }
        return data(data);
    }

    /** The reCAPTCHA site key package_info hands out for a package. */
    static String siteKey(String pkg) {
        String h = Html.md5("recaptcha:" + pkg);
        return ("6L" + h + Html.md5(h)).substring(0, 40);
    }

    /**
     * recaptcha_assessment {token, action, site_key} -> data {score, token_result [{valid,
     * invalid_reason, action, create_time}]}. Tokens are those of the reCAPTCHA client stand-in
     * (base64url of "site_key|action|nonce|epoch seconds"); each is good for one assessment within
     * two minutes. A valid token for the action asked about scores 0.9, one made for another
     * action 0.3, an invalid one 0.0.
     */
    private JSONObject recaptchaAssessment(Call c) throws Exception {
        String token = c.str("token");
        if (token.isEmpty()) {
            throw PlatformServer.fail(1201, "token required");
        }
        if (!c.str("site_key").equals(siteKey(c.str("package_name")))) {
            throw PlatformServer.fail(1202, "site key does not belong to this package");
        }
        String[] parts;
        try {
            parts = new String(java.util.Base64.getUrlDecoder().decode(token), java.nio.charset.StandardCharsets.UTF_8).split("\\|");
        } catch (IllegalArgumentException e) {
            parts = new String[0];
        }
        String reason = "";
        String action = parts.length == 4 ? parts[1] : "";
        long created = parts.length == 4 ? parseLong(parts[3]) : 0;
        if (parts.length != 4 || !parts[0].equals(c.str("site_key"))) {
            reason = "MALFORMED";
        } else if (State.now() - created > 120) {
            reason = "EXPIRED";
        } else if (!assessedTokens.add(token)) {
            reason = "DUPE";
        }
        double score = !reason.isEmpty() ? 0.0 : action.equals(c.str("action")) ? 0.9 : 0.3;
        JSONObject result = new JSONObject().put("valid", reason.isEmpty()).put("invalid_reason", reason)
                .put("action", action).put("create_time", created);
        return data(new JSONObject().put("score", score).put("token_result", new JSONArray().put(result)));
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- privacy content ----

    String region(Call c) {
        if (st.privacyRegion != null) {
            return st.privacyRegion;
        }
        String lang = c.str("system_lang");
        if (lang.isEmpty()) {
            State.Device d = st.devices.get(c.deviceId());
            lang = d == null ? "" : d.info.optString("system_lang");
        }
        String[] parts = lang.split("[_-]");
        return parts.length > 1 && EEA.contains(parts[1].toUpperCase(Locale.ROOT)) ? "eea" : "none";
    }

    private JSONObject privacyInfo(State.Device d) throws Exception {
        JSONObject p = new JSONObject();
        p.put("new_privacy_version", PRIVACY_VERSION);
        p.put("privacy_title", "Your privacy");
        p.put("privacy_cookie_policy_content", "We use cookies and similar data. Strictly necessary data keeps the game "
                + "running. Read our Terms of Service, Privacy Policy and Cookie Policy, or choose your settings here.");
        p.put("second_privacy_cookie_policy_content", "Performance data helps us improve the game. Marketing data "
                + "personalises ads. You can change these settings at any time.");
        p.put("accept_all", "Accept all");
        p.put("continue", "Continue");
        p.put("accept_control", "Confirm my choices");
        p.put("privacy_cookie_policy_content_bold_front", new JSONArray().put("Strictly necessary").put("Performance")
                .put("Marketing"));
        p.put("match_replace", matchReplace());
        p.put("mark_value", new JSONObject().put("here", new JSONObject().put("match_txt", "here")
                .put("event", "open_settings").put("underlined", true)));
        p.put("strictly_cookie_button", button("Strictly necessary", "strictly", true, "Always active"));
        p.put("performance_cookie_button", button("Performance", "performance", d.performance == 1, ""));
        p.put("marketing_cookie_button", button("Marketing", "marketing", d.marketing == 1, ""));
        return p;
    }

    private JSONObject singleLayerInfo() throws Exception {
        return new JSONObject().put("new_privacy_version", PRIVACY_VERSION).put("title", "Your privacy choices")
                .put("privacy_cookie_policy_content", "We share data with partners for ads. See our Terms of Service, "
                        + "Privacy Policy and Cookie Policy.")
                .put("button", "OK").put("match_replace", matchReplace());
    }

    private JSONObject matchReplace() throws Exception {
        return new JSONObject()
                .put("terms_of_service", link("Terms of Service", "terms"))
                .put("privacy_policy", link("Privacy Policy", "privacy"))
                .put("cookie_policy", link("Cookie Policy", "cookies"));
    }

    private JSONObject link(String text, String doc) throws Exception {
        return new JSONObject().put("match_txt", text).put("replace_value", s.baseUrl("mhome") + "home/policy?doc=" + doc)
                .put("underlined", true);
    }

    private static JSONObject button(String name, String value, boolean status, String statusText) throws Exception {
        return new JSONObject().put("button_name", name).put("button_value", value).put("button_status", status)
                .put("button_status_txt", statusText);
    }

    private static String policyTitle(String doc) {
        switch (doc) {
            case "terms": return "Terms of Service";
            case "cookies": return "Cookie Policy";
            default: return "Privacy Policy";
        }
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0;
            int q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
