/*
 * Stand-in for the platform server (the SDK's own backend, which can't be had here): its whole
 * in-memory state, filled by the SDK's calls and by the test-side methods of PlatformServer.
 * Nothing is persisted. All access happens while holding this object's lock (PlatformServer
 * takes it around every call), so the plain collections below need no further locking.
 */
package com.bravalio.platform.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class State {

    /** A device, keyed by the device_id the SDK sends. */
    static final class Device {
        final String id;
        final long createTime;
        String attributeLang = "";
        String guestUid;                 // the guest account made for this device by anony/auto_login
        String lastUid;                  // the account last logged in from this device
        int privacyVersion;              // last accepted privacy version (privacy_update_status)
        int performance = -1;
        int marketing = -1;
        final JSONObject info = new JSONObject();   // init fields and update_device_info data

        Device(String id, long createTime) {
            this.id = id;
            this.createTime = createTime;
        }
    }

    /** A third-party (or mail) binding of an account. */
    static final class Binding {
        final String tpCode;
        final String tpUserId;
        String nickname = "";
        String accessToken = "";
        JSONObject tpData = new JSONObject();

        Binding(String tpCode, String tpUserId) {
            this.tpCode = tpCode;
            this.tpUserId = tpUserId;
        }
    }

    /** An account (uid). */
    static final class User {
        final String uid;
        final long createTime;
        String nickname;
        String loginEmail;               // email/password account name, null if none
        String password;
        final Map<String, Binding> bindings = new LinkedHashMap<>();   // by tp_code
        final JSONArray players = new JSONArray();                     // {server_id, player_id, last_played}
        String realName;
        String idNumber;
        int realNameErrors;

        User(String uid, long createTime, String nickname) {
            this.uid = uid;
            this.createTime = createTime;
            this.nickname = nickname;
        }
    }

    static final class Session {
        final String sid;
        final String token;
        final String uid;

        Session(String sid, String token, String uid) {
            this.sid = sid;
            this.token = token;
            this.uid = uid;
        }
    }

    static final class Upload {
        final String name;
        final String contentType;
        final byte[] data;

        Upload(String name, String contentType, byte[] data) {
            this.name = name;
            this.contentType = contentType;
            this.data = data;
        }
    }

    long seq;                                                      // shared counter for ids
    long uidSeq = 10000000;
    long msgSeq = 1000;

    final Map<String, Device> devices = new HashMap<>();
    final Map<String, String> appVersions = new HashMap<>();       // package_name -> newest app_version seen
    final Map<String, User> users = new HashMap<>();
    final Map<String, String> accounts = new HashMap<>();          // lower-case login_email -> uid
    final Map<String, String> tpIndex = new HashMap<>();           // tp_code:tp_user_id -> uid
    final Map<String, Session> sessions = new HashMap<>();         // sid -> session
    final Map<String, String> loginTokens = new HashMap<>();       // one-time web login token -> uid
    final Map<String, JSONObject> playerEmails = new HashMap<>();  // player_id -> {email, is_check}
    final Map<String, List<Long>> emailAttempts = new HashMap<>(); // player_id -> bind times (s)

    final Map<String, JSONObject> orders = new LinkedHashMap<>();  // order_sn -> order
    final Map<String, JSONArray> backendEvents = new HashMap<>();  // uid -> pending events

    final Map<String, List<JSONObject>> chats = new HashMap<>();   // chat key -> messages
    final Map<String, String> chatStatus = new HashMap<>();        // chat key -> status
    final List<JSONObject> notices = new ArrayList<>();
    final Map<Integer, JSONObject> qa = new LinkedHashMap<>();     // qa_id -> {qa_id, question, answer, version}
    final Map<Integer, Integer> qaDeleted = new HashMap<>();       // qa_id -> version it was deleted in
    int qaVersion;

    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, JSONObject> shortLinks = new HashMap<>();
    final Set<String> logWhiteList = new HashSet<>();
    String privacyRegion;                                          // test override: eea / usa / none
    String fullPackageUrl = "";                                    // package_info.micro_end_url
    String fullPackageVersion = "";                                // package_info.sub_version_id

    final Map<String, List<JSONObject>> requests = new HashMap<>(); // api -> parameters of each call

    void logRequest(String api, JSONObject params) {
        requests.computeIfAbsent(api, k -> new ArrayList<>()).add(PlatformServer.copy(params));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
