/*
 * Parses server JSON replies for the chat: lists of messages, and the mapping from locally
 * assigned message ids to the ids and send times the server gave them.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.SendMsgResponse;
import com.bravalio.platform.android.log.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserUtils {

    /**
     * parse message list, skipping expired messages
     */
    public static ArrayList<ChatMessage> parseMsgList(JSONObject root) {
        // A null root or a missing msg_data_list returns null, while an empty array returns an
        // empty list; a JSONException stops parsing and returns the messages read so far, with
        // expired ones left out.
        if (root == null) {
            return null;
        }
        ArrayList<ChatMessage> msgList = new ArrayList<>();
        try {
            JSONArray msg_list = root.optJSONArray("msg_data_list");
            if (msg_list == null) {
                return null;
            }
            for (int i = 0; i < msg_list.length(); i++) {
                JSONObject msgData = (JSONObject) msg_list.get(i);
                ChatMessage message = new ChatMessage(msgData);
                if(!message.isExpired()) {
                    msgList.add(message);
                }
            }
        } catch (JSONException e) {
            SDKLog.writeExceptionLog(e);
        }
        return msgList;
    }

    /**
     * parse msg id list returned by the server
     *
     * @return map of "sdk_msg_id" to the server's "msg_id" and "send_time"
     */
    public static HashMap<Long, SendMsgResponse> parseMsgIdMap(JSONObject root) {
        HashMap<Long, SendMsgResponse> serverMsgIdList = new HashMap<>();
        try {
            // A missing msg_id_list throws, is logged and yields an empty map; missing fields read
            // as 0, and a repeated sdk_msg_id keeps the last entry.
            JSONArray idList = root.getJSONArray("msg_id_list");
            for (int j = 0; j < idList.length(); j++) {
                JSONObject sentId = (JSONObject) idList.get(j);
                long msgId = sentId.optLong("msg_id");
                long sdkId = sentId.optLong("sdk_msg_id");
                long sendTime = sentId.optLong("send_time");
                serverMsgIdList.put(sdkId, new SendMsgResponse(msgId, sendTime));
            }
        } catch (JSONException e) {
            SDKLog.writeExceptionLog(e);
        }

        return serverMsgIdList;
    }
}
