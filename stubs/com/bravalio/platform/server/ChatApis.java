/*
 * Stand-in for the platform server (the SDK's own backend, which can't be had here): the GM chat
 * (gm/*), translations, chat image and GM video uploads.
 *
 * A chat belongs to the player_id the SDK sends ("device:<device_id>" when there is none, as for
 * a login-failure ticket). gm/send_msg stores the player's messages with new msg_ids and server
 * send times (seconds); GM messages come from PlatformServer.addGmReply, or automatically when
 * the player picks a QA/storyline choice whose qa_id is in the QA list (the answer is sent back).
 * gm/recv_msg returns them by msg_id: direct=next -> after msg_id (msg_id <= 0: the latest 20),
 * direct=prev -> the 20 before msg_id. A chat's status ("pre-process" until a GM answers, then
 * the status of the latest GM message, "process" by default) is on every message. show_solved is
 * kept as the SDK reads it: -1 on the player's messages (no feedback row), 0 on a GM message until
 * gm/send_feedback stores the answer (1 solved, 2 unsolved; a rating is kept as the
 * judgement_message's score instead). gm/get_qa
 * answers the QA entries added and deleted since the given version. A muted player's gm/send_msg
 * is refused (error 4006) until PlatformServer.setMuted lifts it.
 */
package com.bravalio.platform.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class ChatApis {

    private final PlatformServer s;
    private final State st;
    /** Chat keys whose player may not send (gm/send_msg answers 4006). */
    final Set<String> muted = new HashSet<>();

    ChatApis(PlatformServer server) {
        s = server;
        st = server.state;
        s.api("gm/recv_msg", this::recv);
        s.api("gm/recv_mock_msg", this::recv);
        s.api("gm/send_msg", this::send);
        s.api("gm/mark_msg", this::mark);
        s.api("gm/send_feedback", this::feedback);
        s.api("gm/get_notice", this::notices);
        s.api("gm/get_qa", this::qa);
        s.api("translate_chat_msg", this::translateChat);
        s.api("translate_frontend", this::translateFrontend);
        s.api("upload_chat_img", c -> upload(c, "img_file", "img"));
        s.api("upload_gm_video", this::uploadVideo);
    }

    private static String key(Call c) {
        return c.str("player_id").isEmpty() ? "device:" + c.deviceId() : c.str("player_id");
    }

    List<JSONObject> messages(String key) {
        return st.chats.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private String status(String key) {
        return st.chatStatus.getOrDefault(key, "pre-process");
    }

    private static Object playerIdValue(String key) {
        try {
            return Long.parseLong(key);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    long addGmMessage(String key, String text, JSONObject fields) {
        try {
            List<JSONObject> list = messages(key);
            long replyTo = 0;
            for (JSONObject m : list) {
                replyTo = m.optString("sender").equals("player") ? m.optLong("msg_id") : replyTo;
            }
            JSONObject m = new JSONObject().put("msg_id", ++st.msgSeq).put("reply_msg_id", replyTo)
                    .put("player_id", playerIdValue(key)).put("gm_user_id", 7).put("gm_nickname", "GM Alice")
                    .put("sender", "gm").put("message", text == null ? "" : text).put("msg_format", "text").put("lang", "en")
                    .put("send_time", State.now()).put("is_read", 0).put("status", "process").put("show_solved", 0)
                    .put("channel", "gm");
            if (fields != null) {
                AccountApis.merge(m, fields);
            }
            st.chatStatus.put(key, m.optString("status"));
            list.add(m);
            return m.getLong("msg_id");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject chatData(String key, List<JSONObject> msgs) throws Exception {
        JSONArray arr = new JSONArray();
        for (JSONObject m : msgs) {
            arr.put(m);
        }
        return new JSONObject().put("msg_data_list", arr).put("status", status(key));
    }

    private JSONObject recv(Call c) throws Exception {
        String key = key(c);
        List<JSONObject> all = messages(key);
        long id = Long.parseLong(c.str("msg_id").isEmpty() ? "0" : c.str("msg_id"));
        List<JSONObject> out = new ArrayList<>();
        if ("prev".equals(c.str("direct"))) {
            for (JSONObject m : all) {
                if (m.optLong("msg_id") < id) {
                    out.add(m);
                }
            }
            out = out.subList(Math.max(0, out.size() - 20), out.size());
        } else if (id <= 0) {
            out = all.subList(Math.max(0, all.size() - 20), all.size());
        } else {
            for (JSONObject m : all) {
                if (m.optLong("msg_id") > id && out.size() < 50) {
                    out.add(m);
                }
            }
        }
        return InitApis.data(chatData(key, out));
    }

    private JSONObject send(Call c) throws Exception {
        String key = key(c);
        if (muted.contains(key)) {
            throw PlatformServer.fail(4006, "player muted");
        }
        JSONArray in = c.array("msg_data_list");
        if (in == null || in.length() == 0) {
            throw PlatformServer.fail(4001, "msg_data_list required");
        }
        JSONArray ids = new JSONArray();
        List<Integer> answers = new ArrayList<>();
        for (int i = 0; i < in.length(); i++) {
            JSONObject msg = in.getJSONObject(i);
            String format = msg.optString("msg_format", "text");
            if (format.equals("text") && msg.optString("message").trim().isEmpty()) {
                throw PlatformServer.fail(4002, "empty message");
            }
            JSONObject m = new JSONObject(msg.toString());
            m.put("msg_id", ++st.msgSeq).put("player_id", playerIdValue(key)).put("sender", "player")
                    .put("msg_format", format).put("lang", c.str("lang")).put("send_time", State.now()).put("is_read", 1)
                    .put("status", status(key)).put("channel", "player").put("server_id", c.str("server_id"))
                    .put("message_source", c.str("message_source")).put("show_solved", -1);
            messages(key).add(m);
            ids.put(new JSONObject().put("msg_id", m.getLong("msg_id")).put("sdk_msg_id", msg.optLong("sdk_msg_id"))
                    .put("send_time", m.getLong("send_time")));
            JSONObject choice = msg.optJSONObject(format.equals("storyline_new_reply") ? "storyline_reply_message" : "question_answer_ask_message");
            if (choice != null && st.qa.containsKey(choice.optInt("qa_id", -1))) {
                answers.add(choice.optInt("qa_id"));
            }
        }
        for (int qaId : answers) {
            addGmMessage(key, st.qa.get(qaId).optString("answer"), new JSONObject().put("gm_user_id", 0)
                    .put("gm_nickname", "Auto reply").put("status", "pre-process"));
        }
        List<JSONObject> unread = new ArrayList<>();
        for (JSONObject m : messages(key)) {
            if (!m.optString("sender").equals("player") && m.optInt("is_read") == 0) {
                unread.add(m);
            }
        }
        return InitApis.data(chatData(key, unread).put("msg_id_list", ids));
    }

    private JSONObject find(String key, long msgId) {
        for (JSONObject m : messages(key)) {
            if (m.optLong("msg_id") == msgId) {
                return m;
            }
        }
        throw PlatformServer.fail(4003, "no message " + msgId + " in this chat");
    }

    private JSONObject mark(Call c) throws Exception {
        JSONArray ids = c.array("msg_id_list");
        if (ids == null) {
            throw PlatformServer.fail(4001, "msg_id_list required");
        }
        String key = key(c);
        for (int i = 0; i < ids.length(); i++) {
            find(key, ids.optLong(i)).put("is_read", "read".equals(c.str("mark_type")) ? 1 : 0);
        }
        return InitApis.data(new JSONObject().put("marked", ids.length()));
    }

    /** gm/send_feedback {msg_id, feedback_result}: kept on the message as show_solved (judgement_message.score for a rating). */
    private JSONObject feedback(Call c) throws Exception {
        JSONObject m = find(key(c), Long.parseLong(c.str("msg_id").isEmpty() ? "-1" : c.str("msg_id")));
        int result = InitApis.parseInt(c.str("feedback_result"));
        m.put("feedback_result", result);
        if (m.optString("msg_format").equals("feedback_score")) {
            JSONObject j = m.optJSONObject("judgement_message");
            m.put("judgement_message", (j == null ? new JSONObject() : j).put("score", result));
        } else {
            m.put("show_solved", result);
        }
        return InitApis.data(new JSONObject().put("msg_id", m.getLong("msg_id")).put("feedback_result", result));
    }

    int addNotice(String serverId, String title, String message) {
        try {
            int id = st.notices.size() + 1;
            st.notices.add(new JSONObject().put("notice_id", id).put("server_id", serverId == null ? "" : serverId)
                    .put("title", title).put("message", message).put("create_time", State.now()));
            return id;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject notices(Call c) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject n : st.notices) {
            if (n.optString("server_id").isEmpty() || n.optString("server_id").equals(c.str("server_id"))) {
                list.put(n);
            }
        }
        return InitApis.data(new JSONObject().put("notice_list", list));
    }

    int putQa(String question, String answer) {
        try {
            int id = 1;
            for (int k : st.qa.keySet()) {
                id = Math.max(id, k + 1);
            }
            for (int k : st.qaDeleted.keySet()) {
                id = Math.max(id, k + 1);
            }
            st.qa.put(id, new JSONObject().put("qa_id", id).put("question", question).put("answer", answer)
                    .put("version", ++st.qaVersion));
            return id;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void deleteQa(int qaId) {
        if (st.qa.remove(qaId) != null) {
            st.qaDeleted.put(qaId, ++st.qaVersion);
        }
    }

    private JSONObject qa(Call c) throws Exception {
        int since = InitApis.parseInt(c.str("version"));
        JSONArray add = new JSONArray();
        JSONArray del = new JSONArray();
        for (JSONObject q : st.qa.values()) {
            if (q.optInt("version") > since) {
                add.put(new JSONObject().put("qa_id", q.getInt("qa_id")).put("question", q.getString("question")));
            }
        }
        for (Map.Entry<Integer, Integer> e : st.qaDeleted.entrySet()) {
            if (e.getValue() > since && since > 0) {
                del.put(new JSONObject().put("qa_id", e.getKey()));
            }
        }
        return InitApis.data(new JSONObject().put("version", st.qaVersion).put("add_qa_list", add).put("delete_qa_list", del));
    }

    /**
     * This stub does not translate: it returns the text unchanged, prefixed with the target
     * language in brackets (en when no target is given). A real translation service returns the
     * text in the target language.
     */
    private static String translate(String text, String target) {
        return "[" + (target.isEmpty() ? "en" : target) + "] " + text;
    }

    /** translate_chat_msg -> top-level message_trans (the SDK reads it from the raw answer), also in data. */
    private JSONObject translateChat(Call c) throws Exception {
        if (c.str("message").isEmpty()) {
            throw PlatformServer.fail(4004, "message required");
        }
        String t = translate(c.str("message"), c.str("target_lang"));
        return new JSONObject().put("message_trans", t)
                .put("data", new JSONObject().put("index", c.str("index")).put("message_trans", t).put("target_lang", c.str("target_lang")));
    }

    /** translate_frontend (apis/sdk/ and home_api/; read as error / error_description / data). */
    private JSONObject translateFrontend(Call c) throws Exception {
        if (c.str("text").isEmpty()) {
            return new JSONObject().put("error", 4004).put("error_description", "text required").put("error_code", 4004)
                    .put("error_msg", "text required");
        }
        JSONObject data = new JSONObject().put("msgID", c.str("msgID")).put("time", c.str("time"))
                .put("text", translate(c.str("text"), c.str("target"))).put("source", c.str("source").isEmpty() ? "auto" : c.str("source"))
                .put("target", c.str("target"));
        return new JSONObject().put("error", 0).put("error_description", "").put("data", data);
    }

    private JSONObject upload(Call c, String field, String kind) throws Exception {
        Call.Part part = c.files.get(field);
        if (part == null || part.data.length == 0) {
            throw PlatformServer.fail(4005, field + " required");
        }
        String url = s.storeUpload(part, kind);
        return InitApis.data(new JSONObject().put("visit_url", url).put("file_name", part.filename).put("size", part.data.length));
    }

    /** upload_gm_video (multipart video_file) -> data is the stored video's URL as a string. */
    private JSONObject uploadVideo(Call c) throws Exception {
        JSONObject up = upload(c, "video_file", "video");
        return new JSONObject().put("data", up.getJSONObject("data").getString("visit_url"));
    }
}
