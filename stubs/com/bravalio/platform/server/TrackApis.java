/*
 * Stand-in for the platform server (the SDK's own backend, which can't be had here): tracking,
 * logs, experiments and backend events. Reports are checked for the fields they need and kept in
 * the request log (PlatformServer.getRequests). Experiment groups are computed from the id, the
 * same way the SDK's XinydExperiment.devideGroup buckets: md5(exp_id + id), first 8 hex digits
 * mod 100, groups A (0-49) and B (50-99). get_backend_event hands out, once, the purchase events
 * of an account's paid orders.
 */
package com.bravalio.platform.server;

import org.json.JSONArray;
import org.json.JSONObject;

final class TrackApis {

    /** experimental/get_target_group's experiment (XinydExperiment.PRIVACY_EXPERIMENT). */
    static final String TARGET_EXPERIMENT = "3dkn2";

    private final PlatformServer s;
    private final State st;

    TrackApis(PlatformServer server) {
        s = server;
        st = server.state;
        s.api("send_pub_msg", this::pubMsg);
        s.api("receive_sdk_error_info_new", c -> record(c, "type"));
        s.api("record_front_log", c -> record(c, null));
        s.api("record_sdk_event", c -> record(c, "event_name"));
        s.api("record_reg_id", c -> record(c, null));
        s.api("record_push_data", c -> record(c, null));
        s.api("batch_request", this::batch);
        s.api("get_sdk_log_config", c -> InitApis.data(new JSONObject().put("is_white_device", st.logWhiteList.contains(c.deviceId()))));
        s.api("del_sdk_log_config_device_id", c -> InitApis.data(new JSONObject().put("removed", st.logWhiteList.remove(c.deviceId()))));
        s.api("upload_sdk_logs_new", this::uploadLogs);
        s.api("experimental/get_groups", this::groups);
        s.api("experimental/get_target_group", this::targetGroup);
        s.api("experimental/upload_target_log", this::targetLog);
        s.api("get_backend_event", this::backendEvents);
    }

    static String topic(String gameId) {
        return "sdk-events-" + gameId;
    }

    static String errorTopic(String gameId) {
        return "sdk-errors-" + gameId;
    }

    /** send_pub_msg {topic, type, msg, error_info}: the topic must be one init handed out for this game. */
    private JSONObject pubMsg(Call c) throws Exception {
        String game = c.str("game_id");
        String topic = c.str("topic");
        if (!topic.equals(topic(game)) && !topic.equals(errorTopic(game))) {
            throw PlatformServer.fail(5001, "unknown topic: " + topic);
        }
        if (c.str("msg").isEmpty()) {
            throw PlatformServer.fail(5002, "msg required");
        }
        return InitApis.data(new JSONObject().put("message_id", String.valueOf(++st.seq)));
    }

    private JSONObject record(Call c, String required) throws Exception {
        if (required != null && c.str(required).isEmpty()) {
            throw PlatformServer.fail(5002, required + " required");
        }
        return InitApis.data(new JSONObject().put("id", ++st.seq));
    }

    /** batch_request {batch: [{type, body}]} (notification feedback). */
    private JSONObject batch(Call c) throws Exception {
        JSONArray batch = c.array("batch");
        if (batch == null) {
            throw PlatformServer.fail(5003, "batch must be a JSON array");
        }
        for (int i = 0; i < batch.length(); i++) {
            if (batch.optJSONObject(i) == null || batch.getJSONObject(i).optString("body").isEmpty()) {
                throw PlatformServer.fail(5003, "batch entry " + i + " has no body");
            }
        }
        return InitApis.data(new JSONObject().put("accepted", batch.length()));
    }

    /** upload_sdk_logs_new (multipart log_file): answered as error_code and as error / error_description. */
    private JSONObject uploadLogs(Call c) throws Exception {
        Call.Part part = c.files.get("log_file");
        if (part == null || part.data.length == 0) {
            throw PlatformServer.fail(5004, "log_file required").with("error", 5004).with("error_description", "log_file required");
        }
        String url = s.storeUpload(part, "log");
        return new JSONObject().put("error", 0).put("error_description", "")
                .put("data", new JSONObject().put("visit_url", url).put("type", c.str("type")));
    }

    static String group(String expId, String id) {
        return Html.bucket(expId + id) < 50 ? "A" : "B";
    }

    /** experimental/get_groups {scene, dimension, device_id|uid|player_id} -> data [one experiment of the scene]. */
    private JSONObject groups(Call c) throws Exception {
        String dimension = c.str("dimension").isEmpty() ? "device_id" : c.str("dimension");
        if (!dimension.equals("device_id") && !dimension.equals("uid") && !dimension.equals("player_id")) {
            throw PlatformServer.fail(5101, "unknown dimension: " + dimension);
        }
        String id = dimension.equals("device_id") ? c.deviceId() : c.str(dimension);
        if (id.isEmpty()) {
            throw PlatformServer.fail(5102, dimension + " required");
        }
        String scene = c.str("scene").isEmpty() ? "sdk" : c.str("scene");
        String expId = "exp_" + Html.md5(scene + ":" + dimension).substring(0, 8);
        JSONArray groups = new JSONArray().put(new JSONObject().put("group_key", "A").put("ratio", 50))
                .put(new JSONObject().put("group_key", "B").put("ratio", 50));
        JSONArray data = new JSONArray().put(new JSONObject().put("exp_id", expId).put("scene", scene).put("dimension", dimension)
                .put("target_id", id).put("group_key", group(expId, id)).put("groups", groups));
        return InitApis.data(data);
    }

    private JSONObject targetGroup(Call c) throws Exception {
        if (c.deviceId().isEmpty()) {
            throw PlatformServer.fail(5102, "device_id required");
        }
        return InitApis.data(new JSONObject().put("exp_id", TARGET_EXPERIMENT).put("group_key", group(TARGET_EXPERIMENT, c.deviceId())));
    }

    private JSONObject targetLog(Call c) throws Exception {
        if (c.str("exp_id").isEmpty() || c.str("event_name").isEmpty()) {
            throw PlatformServer.fail(5103, "exp_id and event_name required");
        }
        return InitApis.data(new JSONObject().put("event_id", c.str("event_id")));
    }

    /** get_backend_event {uid} -> top-level event_list [{event_name, event_value (JSON text)}], each handed out once. */
    private JSONObject backendEvents(Call c) throws Exception {
        State.User u = s.account.caller(c, "uid");
        JSONArray events = st.backendEvents.remove(u.uid);
        return new JSONObject().put("event_list", events == null ? new JSONArray() : events);
    }
}
