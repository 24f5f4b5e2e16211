/*
 * Stand-in for the platform server (the SDK's own backend, which can't be had here): accounts,
 * sessions, third-party bindings, player emails and the browser login pages.
 *
 * - Every successful login (anony, auto_login, login, reg, anony_upgrade, tp_login, tp_login_new)
 *   opens a session: Set-Cookie QQWSID/QQWTOKEN/QQWUID/QQWUNAME (Path=/, no Max-Age, so the
 *   SDK's HttpCookie.toString() stays "name=value") plus session_id / login_token in the JSON.
 *   auto_login recognises those four cookies; without a valid session it falls back to the
 *   device's guest account, as anony does (one guest per device_id, made on first use).
 * - login/sdk_login and login/goo are plain HTML pages standing in for the provider's consent
 *   page. Their link is the deep link the SDK reads back in Xinyd.xinydOnNewIntent:
 *   <package_name>://login?tp_code=..&id=..&name=..[&email=..]&access_token=.. (login/goo appends
 *   the same query to return_url). The identity is derived from device_id and tp_code; query
 *   parameters tp_user_id, name and email override it. The link is also in pre#location and in
 *   the X-Deep-Link header.
 * - Error codes: 1001 unknown account, 1002 wrong password, 1003 passwords differ, 1004 account
 *   taken, 1005 not a guest, 1006 weak password, 1007 no email account, 1008 bad reset token,
 *   1010 session does not match uid, 1020 tp_user_id missing, 1030 already bound, 1031 bound to
 *   another account (player_info), 1032 not bound, 1033 last login method, 1101 unknown uid,
 *   1201 bad id number (error_nums), 1301 player_id missing, 1302 no email, 1303 bad email,
 *   801 too many email binds (data.unban_timestamp), 1401/1402 token or code missing.
 */
package com.bravalio.platform.server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountApis {

    private static final SecureRandom RANDOM = new SecureRandom();
    private final PlatformServer s;
    private final State st;

    AccountApis(PlatformServer server) {
        s = server;
        st = server.state;
        s.api("anony", this::anony);
        s.api("auto_login", this::autoLogin);
        s.api("login", this::login);
        s.api("reg", this::reg);
        s.api("anony_upgrade", this::anonyUpgrade);
        s.api("reset_pwd_when_forget", this::resetPassword);
        s.api("real_name_bind", this::realNameBind);
        s.api("get_login_token", this::loginToken);
        s.api("update_played_server", this::playedServer);
        s.api("tp_login", this::tpLogin);
        s.api("tp_login_new", this::tpLogin);
        s.api("check_tp_user_bound", this::checkBound);
        s.api("tp_user_bind", this::bind);
        s.api("tp_user_unbind", this::unbind);
        s.api("get_player_info_by_tp_user_id", this::playerInfoByTpUser);
        s.api("update_tp_data", this::updateTpData);
        s.api("bind_user_email", this::bindUserEmail);
        s.api("unbind_user_email", this::unbindUserEmail);
        s.api("query_user_email", this::queryUserEmail);
        s.api("get_tp_user_id_by_token", this::tpUserIdByToken);
        s.api("check_gpg_popup", this::checkGpgPopup);
        s.api("get_third_token_by_code", this::tokenByCode);
        s.api("get_third_token", this::thirdToken);
        s.api("update_third_token", this::updateThirdToken);
        s.api("get_uid_by_tp_user_id", this::uidsByTpUserIds);
        s.api("get_fb_fanpage_like_status", this::fanPage);
        s.page("login/sdk_login", false, this::sdkLoginPage);
        s.page("login/goo", false, this::googlePage);
        s.page("login/auto_login_web", false, this::autoLoginWeb);
    }

    // ---- helpers ----

    State.User user(String uid) {
        State.User u = st.users.get(uid);
        if (u == null) {
            throw PlatformServer.fail(1101, "unknown uid: " + uid);
        }
        return u;
    }

    /** The user of a valid QQW* cookie session, or null. */
    State.User sessionUser(Call c) {
        State.Session ses = st.sessions.get(c.cookies.getOrDefault("QQWSID", ""));
        if (ses == null || !ses.token.equals(c.cookies.get("QQWTOKEN")) || !ses.uid.equals(c.cookies.get("QQWUID"))) {
            return null;
        }
        return st.users.get(ses.uid);
    }

    /** uid from the parameter, else from the session; checks the session does not belong to someone else. */
    State.User caller(Call c, String uidKey) {
        String uid = c.str(uidKey);
        State.User ses = sessionUser(c);
        if (uid.isEmpty()) {
            if (ses == null) {
                throw PlatformServer.fail(1101, uidKey + " required");
            }
            return ses;
        }
        if (ses != null && !ses.uid.equals(uid)) {
            throw PlatformServer.fail(1010, "session belongs to another uid");
        }
        return user(uid);
    }

    private State.User newUser(String nickname) {
        String uid = String.valueOf(++st.uidSeq);
        State.User u = new State.User(uid, State.now(), nickname == null || nickname.isEmpty() ? "Player" + uid : nickname);
        st.users.put(uid, u);
        return u;
    }

    private State.User deviceGuest(Call c, boolean[] created) {
        State.Device d = s.init.device(c);
        State.User u = d.guestUid == null ? null : st.users.get(d.guestUid);
        if (u == null) {
            u = newUser(null);
            u.nickname = "Guest" + u.uid.substring(u.uid.length() - 4);
            d.guestUid = u.uid;
            created[0] = true;
        }
        return u;
    }

    boolean isAnonymous(State.User u) {
        return u.loginEmail == null && u.bindings.isEmpty();
    }

    String tpCode(State.User u) {
        if (u.loginEmail != null) {
            return "email";
        }
        for (State.Binding b : u.bindings.values()) {
            if (!b.tpCode.equals("mail")) {
                return b.tpCode;
            }
        }
        return "anonymous";
    }

    private boolean isGuestOfSomeDevice(State.User u) {
        for (State.Device d : st.devices.values()) {
            if (u.uid.equals(d.guestUid)) {
                return true;
            }
        }
        return false;
    }

    /** Opens a session (cookies + JSON fields) and answers the common login fields. */
    private JSONObject loggedIn(Call c, State.User u, boolean isReg) throws Exception {
        String sid = hex(16);
        String token = hex(16);
        st.sessions.put(sid, new State.Session(sid, token, u.uid));
        c.setCookie("QQWSID", sid);
        c.setCookie("QQWTOKEN", token);
        c.setCookie("QQWUID", u.uid);
        c.setCookie("QQWUNAME", Html.enc(u.nickname));
        State.Device d = st.devices.get(c.deviceId());
        if (d != null) {
            d.lastUid = u.uid;
        }
        return new JSONObject().put("uid", u.uid).put("user_create_time", String.valueOf(u.createTime))
                .put("tp_code", tpCode(u)).put("is_anonymous", isAnonymous(u) ? 1 : 0).put("nickname", u.nickname)
                .put("login_token", token).put("session_id", sid).put("is_reg", isReg ? 1 : 0);
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String resetToken(String account) {
        return String.valueOf(100000 + Long.parseLong(Html.md5("reset:" + account.toLowerCase(Locale.ROOT)).substring(0, 8), 16) % 900000);
    }

    JSONObject playerInfo(State.User u, String serverId) throws Exception {
        JSONArray players = new JSONArray();
        for (int i = 0; i < u.players.length(); i++) {
            JSONObject p = u.players.getJSONObject(i);
            if (serverId.isEmpty() || serverId.equals(p.optString("server_id"))) {
                players.put(p);
            }
        }
        return new JSONObject().put("uid", u.uid).put("nickname", u.nickname).put("tp_code", tpCode(u)).put("players", players);
    }

    private JSONObject bindingJson(State.Binding b) throws Exception {
        return new JSONObject().put("tp_code", b.tpCode).put("tp_user_id", b.tpUserId).put("tp_nickname", b.nickname)
                .put("tp_data", b.tpData);
    }

    // ---- login ----

    private JSONObject anony(Call c) throws Exception {
        boolean[] created = {false};
        return loggedIn(c, deviceGuest(c, created), created[0]);
    }

    private JSONObject autoLogin(Call c) throws Exception {
        State.User u = sessionUser(c);
        if (u != null) {
            return loggedIn(c, u, false);
        }
        boolean[] created = {false};
        return loggedIn(c, deviceGuest(c, created), created[0]);
    }

    private JSONObject login(Call c) throws Exception {
        String account = c.str("login_email");
        String uid = st.accounts.get(account.toLowerCase(Locale.ROOT));
        if (account.isEmpty() || uid == null) {
            throw PlatformServer.fail(1001, "account does not exist");
        }
        State.User u = user(uid);
        if (!u.password.equals(c.str("password"))) {
            throw PlatformServer.fail(1002, "wrong password");
        }
        return loggedIn(c, u, false);
    }

    private void checkNewPassword(String pw, String again) {
        if (pw.length() < 6) {
            throw PlatformServer.fail(1006, "password must have at least 6 characters");
        }
        if (again != null && !pw.equals(again)) {
            throw PlatformServer.fail(1003, "passwords do not match");
        }
    }

    private void checkAccountFree(String account) {
        if (account.isEmpty()) {
            throw PlatformServer.fail(1001, "login_email required");
        }
        if (st.accounts.containsKey(account.toLowerCase(Locale.ROOT))) {
            throw PlatformServer.fail(1004, "account already exists");
        }
    }

    private JSONObject reg(Call c) throws Exception {
        String account = c.str("login_email");
        checkAccountFree(account);
        checkNewPassword(c.str("password"), c.str("repassword"));
        State.User u = newUser(account);
        u.loginEmail = account;
        u.password = c.str("password");
        st.accounts.put(account.toLowerCase(Locale.ROOT), u.uid);
        return loggedIn(c, u, true);
    }

    private JSONObject anonyUpgrade(Call c) throws Exception {
        State.User u = caller(c, "uid");
        if (!isAnonymous(u)) {
            throw PlatformServer.fail(1005, "account is not a guest");
        }
        String account = c.str("login_email");
        checkAccountFree(account);
        checkNewPassword(c.str("password"), c.str("repassword"));
        u.loginEmail = account;
        u.password = c.str("password");
        u.nickname = account;
        st.accounts.put(account.toLowerCase(Locale.ROOT), u.uid);
        return loggedIn(c, u, false);
    }

    private JSONObject resetPassword(Call c) throws Exception {
        String account = c.str("login_email");
        State.User u;
        if (account.isEmpty()) {
            String uid = st.tpIndex.get("mail:" + c.str("bind_email").toLowerCase(Locale.ROOT));
            u = uid == null ? null : st.users.get(uid);
            if (u == null || u.loginEmail == null) {
                throw PlatformServer.fail(1007, "no email account for " + c.str("bind_email"));
            }
            account = u.loginEmail;
        } else {
            String uid = st.accounts.get(account.toLowerCase(Locale.ROOT));
            if (uid == null) {
                throw PlatformServer.fail(1001, "account does not exist");
            }
            u = user(uid);
        }
        if (!resetToken(account).equals(c.str("token"))) {
            throw PlatformServer.fail(1008, "invalid or expired token");
        }
        checkNewPassword(c.str("new_pwd"), null);
        u.password = c.str("new_pwd");
        st.sessions.values().removeIf(x -> x.uid.equals(u.uid));
        return InitApis.data(new JSONObject().put("login_email", u.loginEmail));
    }

    /** real_name_bind: an 18-character id number (17 digits + digit/X) with a valid birth date; age from it. */
    private JSONObject realNameBind(Call c) throws Exception {
        State.User u = caller(c, "uid");
        String id = c.str("id_number").toUpperCase(Locale.ROOT);
        LocalDate birth = null;
        if (id.matches("\\d{17}[\\dX]") && !c.str("real_name").isEmpty()) {
            try {
                birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (Exception ignored) {
            }
        }
        if (birth == null || birth.isAfter(LocalDate.now())) {
            u.realNameErrors++;
            throw PlatformServer.fail(1201, "invalid name or id number").with("error_nums", u.realNameErrors);
        }
        u.realName = c.str("real_name");
        u.idNumber = id;
        return new JSONObject().put("age", Period.between(birth, LocalDate.now()).getYears()).put("error_nums", u.realNameErrors);
    }

    private JSONObject loginToken(Call c) throws Exception {
        State.User u = caller(c, "uid");
        String token = hex(12);
        st.loginTokens.put(token, u.uid);
        return InitApis.data(new JSONObject().put("login_token", token));
    }

    private JSONObject playedServer(Call c) throws Exception {
        State.User u = caller(c, "uid");
        String server = c.str("server_internal_id");
        if (server.isEmpty()) {
            throw PlatformServer.fail(1102, "server_internal_id required");
        }
        String player = c.str("player_id");
        JSONObject entry = null;
        for (int i = 0; i < u.players.length(); i++) {
            JSONObject p = u.players.getJSONObject(i);
            if (p.optString("server_id").equals(server) && (player.isEmpty() || p.optString("player_id").equals(player))) {
                entry = p;
            }
        }
        if (entry == null) {
            entry = new JSONObject().put("server_id", server);
            u.players.put(entry);
        }
        if (!player.isEmpty()) {
            entry.put("player_id", player);
        }
        entry.put("last_played", State.now());
        return InitApis.data(playerInfo(u, ""));
    }

    // ---- third parties ----

    private JSONObject tpLogin(Call c) throws Exception {
        String tp = c.str("tp_code");
        String tpUserId = c.str("tp_user_id");
        if (tp.isEmpty() || tpUserId.isEmpty()) {
            throw PlatformServer.fail(1020, "tp_code and tp_user_id required");
        }
        JSONObject tpData = c.obj("tp_data");
        String name = tpData.optString("name", tpData.optString("nickname", ""));
        String uid = st.tpIndex.get(tp + ":" + tpUserId);
        boolean isReg = uid == null;
        State.User u;
        if (isReg) {
            u = newUser(name);
            State.Binding b = new State.Binding(tp, tpUserId);
            u.bindings.put(tp, b);
            st.tpIndex.put(tp + ":" + tpUserId, u.uid);
        } else {
            u = user(uid);
        }
        State.Binding b = u.bindings.get(tp);
        if (!name.isEmpty()) {
            b.nickname = name;
        }
        merge(b.tpData, tpData);
        if (!c.str("access_token").isEmpty()) {
            b.accessToken = c.str("access_token");
        }
        return loggedIn(c, u, isReg);
    }

    private JSONObject checkBound(Call c) throws Exception {
        State.User u = caller(c, "uid");
        String tp = c.str("tp_code");
        JSONArray bindData = new JSONArray();
        for (State.Binding b : u.bindings.values()) {
            bindData.put(bindingJson(b));
        }
        if (tp.isEmpty() || tp.equals("all")) {
            return new JSONObject().put("bind_data", bindData);
        }
        if (u.bindings.containsKey(tp)) {
            throw PlatformServer.fail(1030, "account already bound to " + tp).with("bind_data", bindData);
        }
        return new JSONObject().put("bind_data", bindData);
    }

    private JSONObject bind(Call c) throws Exception {
        State.User u = caller(c, "uid");
        String tp = c.str("tp_code");
        String tpUserId = tp.equals("mail") ? c.str("tp_user_id").toLowerCase(Locale.ROOT) : c.str("tp_user_id");
        if (tp.isEmpty() || tpUserId.isEmpty()) {
            throw PlatformServer.fail(1020, "tp_code and tp_user_id required");
        }
        String key = tp + ":" + tpUserId;
        String other = st.tpIndex.get(key);
        if (other != null && !other.equals(u.uid)) {
            throw PlatformServer.fail(1031, "this " + tp + " account is bound to another account")
                    .with("player_info", playerInfo(user(other), ""));
        }
        State.Binding old = u.bindings.get(tp);
        if (old != null && !old.tpUserId.equals(tpUserId)) {
            if (!tp.equals("mail") || !"1".equals(c.str("is_rebound"))) {
                throw PlatformServer.fail(1030, "account already bound to " + tp);
            }
            st.tpIndex.remove(tp + ":" + old.tpUserId);
        }
        State.Binding b = old != null && old.tpUserId.equals(tpUserId) ? old : new State.Binding(tp, tpUserId);
        JSONObject tpData = c.obj("tp_data");
        merge(b.tpData, tpData);
        b.nickname = tpData.optString("name", tp.equals("mail") ? tpUserId : b.nickname);
        if (!c.str("access_token").isEmpty()) {
            b.accessToken = c.str("access_token");
        }
        u.bindings.put(tp, b);
        st.tpIndex.put(key, u.uid);
        return InitApis.data(bindingJson(b).put("uid", u.uid));
    }

    private JSONObject unbind(Call c) throws Exception {
        State.User u = caller(c, "uid");
        String tp = c.str("tp_code");
        State.Binding b = u.bindings.get(tp);
        if (b == null) {
            throw PlatformServer.fail(1032, "account is not bound to " + tp);
        }
        int logins = (u.loginEmail != null ? 1 : 0) + (isGuestOfSomeDevice(u) ? 1 : 0);
        for (State.Binding x : u.bindings.values()) {
            logins += x != b && !x.tpCode.equals("mail") ? 1 : 0;
        }
        if (!tp.equals("mail") && logins == 0) {
            throw PlatformServer.fail(1033, "cannot unbind the only way to log in");
        }
        u.bindings.remove(tp);
        st.tpIndex.remove(tp + ":" + b.tpUserId);
        return InitApis.data(new JSONObject().put("uid", u.uid).put("tp_code", tp));
    }

    /** get_player_info_by_tp_user_id -> player_info of the bound account (uid "" and no players when unbound). */
    private JSONObject playerInfoByTpUser(Call c) throws Exception {
        String tpUserId = c.str("tp_user_id");
        if (tpUserId.isEmpty()) {
            throw PlatformServer.fail(1020, "tp_user_id required");
        }
        String uid = st.tpIndex.get(c.str("tp_code") + ":" + tpUserId);
        JSONObject info = uid == null
                ? new JSONObject().put("uid", "").put("nickname", "").put("tp_code", c.str("tp_code")).put("players", new JSONArray())
                : playerInfo(user(uid), c.str("server_id"));
        return new JSONObject().put("player_info", info);
    }

    private State.Binding binding(State.User u, String tp, String tpUserId) {
        State.Binding b = u.bindings.get(tp);
        if (b == null || (!tpUserId.isEmpty() && !b.tpUserId.equalsIgnoreCase(tpUserId))) {
            throw PlatformServer.fail(1032, "account is not bound to this " + tp + " user");
        }
        return b;
    }

    private JSONObject updateTpData(Call c) throws Exception {
        State.Binding b = binding(caller(c, "uid"), c.str("tp_code"), c.str("tp_user_id"));
        merge(b.tpData, c.obj("tp_data"));
        return InitApis.data(bindingJson(b));
    }

    private JSONObject bindUserEmail(Call c) throws Exception {
        String player = c.str("player_id");
        String email = c.str("email");
        if (player.isEmpty()) {
            throw PlatformServer.fail(1301, "player_id required");
        }
        long now = State.now();
        List<Long> tries = st.emailAttempts.computeIfAbsent(player, k -> new ArrayList<>());
        tries.removeIf(t -> t <= now - 60);
        if (tries.size() >= 3) {
            throw PlatformServer.fail(801, "too many attempts, try again later")
                    .with("data", new JSONObject().put("unban_timestamp", tries.get(0) + 60));
        }
        tries.add(now);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw PlatformServer.fail(1303, "invalid email");
        }
        st.playerEmails.put(player, new JSONObject().put("email", email).put("is_check", 0).put("bind_time", now));
        return InitApis.data(new JSONObject().put("player_id", player).put("email", email).put("is_check", 0));
    }

    private JSONObject unbindUserEmail(Call c) throws Exception {
        if (st.playerEmails.remove(c.str("player_id")) == null) {
            throw PlatformServer.fail(1302, "no email bound to player " + c.str("player_id"));
        }
        return InitApis.data(new JSONObject().put("player_id", c.str("player_id")));
    }

    private JSONObject queryUserEmail(Call c) throws Exception {
        if (c.str("player_id").isEmpty()) {
            throw PlatformServer.fail(1301, "player_id required");
        }
        JSONObject e = st.playerEmails.get(c.str("player_id"));
        return InitApis.data(new JSONObject().put("player_id", c.str("player_id"))
                .put("email", e == null ? "" : e.optString("email")).put("is_check", e == null ? 0 : e.optInt("is_check")));
    }

    /** get_tp_user_id_by_token: the "sub" of a JWT id token, else an id derived from the token. */
    private JSONObject tpUserIdByToken(Call c) throws Exception {
        String token = c.str("token");
        if (token.isEmpty()) {
            throw PlatformServer.fail(1401, "token required");
        }
        String id = "";
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                id = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).optString("sub");
            } catch (Exception ignored) {
            }
        }
        if (id.isEmpty()) {
            id = String.valueOf(100000000000L + Long.parseLong(Html.md5("google:" + token).substring(0, 12), 16) % 900000000000L);
        }
        return InitApis.data(new JSONObject().put("tp_user_id", id).put("tp_code", c.str("tp_code")));
    }

    /**
     * check_gpg_popup: pop_type "no_pop" with gpg_info {uid, nickname} when pgs_id is bound; "bind_pop"
     * with last_user_by_device when this device's last account has no gpg binding; else "no_pop".
     */
    private JSONObject checkGpgPopup(Call c) throws Exception {
        String pgs = c.str("pgs_id");
        if (pgs.isEmpty()) {
            throw PlatformServer.fail(1020, "pgs_id required");
        }
        String uid = st.tpIndex.get("gpg:" + pgs);
        State.Device d = st.devices.get(c.deviceId());
        State.User last = d == null || d.lastUid == null ? null : st.users.get(d.lastUid);
        JSONObject data = new JSONObject();
        if (uid != null) {
            State.User u = user(uid);
            data.put("pop_type", "no_pop").put("gpg_info", new JSONObject().put("uid", uid).put("nickname", u.nickname));
        } else if (last != null && !last.bindings.containsKey("gpg")) {
            data.put("pop_type", "bind_pop").put("gpg_info", new JSONObject())
                    .put("last_user_by_device", new JSONObject().put("uid", last.uid).put("nickname", last.nickname)
                            .put("tp_code", tpCode(last)));
        } else {
            data.put("pop_type", "no_pop").put("gpg_info", new JSONObject());
        }
        return InitApis.data(data.put("server_type", c.str("server_type")));
    }

    private JSONObject tokenByCode(Call c) throws Exception {
        if (c.str("auth_code").isEmpty() || c.str("tp_user_id").isEmpty()) {
            throw PlatformServer.fail(1402, "auth_code and tp_user_id required");
        }
        String token = c.str("tp_code") + "." + Html.md5(c.str("auth_code") + ":" + c.str("tp_user_id"));
        return InitApis.data(new JSONObject().put("access_token", token).put("tp_user_id", c.str("tp_user_id")));
    }

    private JSONObject thirdToken(Call c) throws Exception {
        State.Binding b = binding(caller(c, "uid"), c.str("tp_code"), "");
        if (b.accessToken.isEmpty()) {
            throw PlatformServer.fail(1032, "no token stored for " + b.tpCode);
        }
        return new JSONObject().put("access_token", b.accessToken).put("tp_user_id", b.tpUserId);
    }

    private JSONObject updateThirdToken(Call c) throws Exception {
        State.Binding b = binding(caller(c, "uid"), c.str("tp_code"), c.str("tp_user_id"));
        if (c.str("access_token").isEmpty()) {
            throw PlatformServer.fail(1401, "access_token required");
        }
        b.accessToken = c.str("access_token");
        return InitApis.data(new JSONObject().put("tp_user_id", b.tpUserId));
    }

    /** get_uid_by_tp_user_id -> data {tp_user_id: uid} for the ids that are bound. */
    private JSONObject uidsByTpUserIds(Call c) throws Exception {
        JSONArray ids = c.array("tp_user_id_array");
        if (ids == null) {
            throw PlatformServer.fail(1020, "tp_user_id_array required");
        }
        String tp = c.str("tp_code").isEmpty() ? "fb" : c.str("tp_code");
        JSONObject data = new JSONObject();
        for (int i = 0; i < ids.length(); i++) {
            String uid = st.tpIndex.get(tp + ":" + ids.optString(i));
            if (uid != null) {
                data.put(ids.optString(i), uid);
            }
        }
        return InitApis.data(data);
    }

    /** get_fb_fanpage_like_status (read as error / error_description / result): accounts bound to fb. */
    private JSONObject fanPage(Call c) throws Exception {
        int n = 0;
        for (String k : st.tpIndex.keySet()) {
            n += k.startsWith("fb:") ? 1 : 0;
        }
        return new JSONObject().put("error", 0).put("error_description", "").put("result", String.valueOf(n));
    }

    // ---- browser pages ----

    /** The identity a provider page "logs in": derived from device and provider, overridable by query. */
    private String[] identity(Call c, String tp) {
        String device = c.q("device_id");
        String h = Html.md5(tp + ":" + device);
        String id = c.q("tp_user_id").isEmpty() ? tp + "_" + h.substring(0, 12) : c.q("tp_user_id");
        String name = c.q("name").isEmpty()
                ? tp.substring(0, 1).toUpperCase(Locale.ROOT) + tp.substring(1) + " Player " + h.substring(0, 4) : c.q("name");
        String email = c.q("email").isEmpty() && tp.equals("google") ? id + "@example.com" : c.q("email");
        String token = tp + "." + Html.md5("token:" + id);
        return new String[]{id, name, email, token};
    }

    private static String loginQuery(String tp, String[] idn) {
        return "tp_code=" + Html.enc(tp) + "&id=" + Html.enc(idn[0]) + "&name=" + Html.enc(idn[1])
                + (idn[2].isEmpty() ? "" : "&email=" + Html.enc(idn[2])) + "&access_token=" + Html.enc(idn[3]);
    }

    /** login/sdk_login?game_id&tp_code&device_id&sdk_version&package_name -> consent page with the deep link. */
    private void sdkLoginPage(Call c) {
        String tp = c.q("tp_code");
        String pkg = c.q("package_name");
        if (tp.isEmpty() || pkg.isEmpty()) {
            c.html(400, Html.page("Login failed", "<p>tp_code and package_name are required.</p>"));
            return;
        }
        String[] idn = identity(c, tp);
        Html.deepLinkPage(c, "Log in with " + tp, "Log in to the game as " + idn[1] + " (" + idn[0] + ").",
                pkg + "://login?" + loginQuery(tp, idn), pkg + "://login?tp_code=" + Html.enc(tp));
    }

    /** login/goo?game_id&device_id&return_url=<package>:// -> Google consent page with the deep link. */
    private void googlePage(Call c) {
        String ret = c.q("return_url");
        if (ret.isEmpty()) {
            c.html(400, Html.page("Login failed", "<p>return_url is required.</p>"));
            return;
        }
        String base = ret.endsWith("://") ? ret + "login" : ret;
        String sep = base.contains("?") ? "&" : "?";
        String[] idn = identity(c, "google");
        Html.deepLinkPage(c, "Sign in with Google", "Sign in to the game as " + idn[1] + " (" + idn[2] + ").",
                base + sep + loginQuery("google", idn), base + sep + "tp_code=google");
    }

    /** login/auto_login_web?login_token&redirect_url -> one-time token turned into a web session, then redirect. */
    private void autoLoginWeb(Call c) {
        String uid = st.loginTokens.remove(c.q("login_token"));
        State.User u = uid == null ? null : st.users.get(uid);
        if (u == null) {
            c.html(403, Html.page("Login failed", "<p>The login token is invalid or was already used.</p>"));
            return;
        }
        String sid = hex(16);
        String token = hex(16);
        st.sessions.put(sid, new State.Session(sid, token, u.uid));
        c.setCookie("QQWSID", sid);
        c.setCookie("QQWTOKEN", token);
        c.setCookie("QQWUID", u.uid);
        c.setCookie("QQWUNAME", Html.enc(u.nickname));
        String target = c.q("redirect_url").isEmpty() ? s.baseUrl("mhome") : c.q("redirect_url");
        c.redirect(target, Html.page("Logged in", "<p>Logged in as " + Html.esc(u.nickname) + ".</p>"
                + "<p><a id=\"redirect\" href=\"" + Html.esc(target) + "\">Continue</a></p>"
                + "<pre id=\"location\">Location: " + Html.esc(target) + "</pre>"));
    }

    static void merge(JSONObject into, JSONObject from) throws Exception {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            into.put(k, from.get(k));
        }
    }
}
