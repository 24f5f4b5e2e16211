/*
 * Describes a quoted earlier chat message: its id, format, sender, summary text and a share id.
 * parseFromJSON reads these from ref_-prefixed keys and toJson writes the same keys back, storing
 * the format as the MsgType's string value.
 */
package com.bravalio.platform.android.gmchatnew.model.message;

import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.log.SDKLog;

import org.json.JSONObject;

public class RefMessage {
    private long refChatId;
    private MsgType refMsgType;
    private String sender;
    private boolean isFromUser;
    private String content;
    private long refShareId;

    public void setRefChatId(long refChatId) {
        this.refChatId = refChatId;
    }

    public long getRefChatId() {
        return this.refChatId;
    }

    public void setRefMsgType(MsgType refMsgType) {
        this.refMsgType = refMsgType;
    }

    public MsgType getRefMsgType() {
        return this.refMsgType;
    }

    public void setSender(String sender) {
        this.sender = sender;
        // isFromUser is derived from the sender, so it is true only when the sender is exactly the
        // string player, and it is recomputed each time the sender is set.
        this.isFromUser = sender.equals("player");
    }
    public String getSender() {
        return this.sender;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public long getRefShareId() {
        return refShareId;
    }

    public void setRefShareId(long refShareId) {
        this.refShareId = refShareId;
    }

    public boolean isFromUser() {
        return isFromUser;
    }

    /**
     * Returns null for a null object; otherwise every field gets a value even when its key is
     * absent.
     */
    public static RefMessage parseFromJSON (JSONObject json) {
        if (json == null) {
            return null;
        }
        // A missing ref_id becomes -1, while a missing ref_share_id falls back to 0 through the
        // one-argument optLong.
        long refId = json.optLong("ref_id", -1);
        // A missing ref_msg_format defaults to the text format's string, which is then mapped back
        // to a MsgType.
        MsgType refMsgType = MsgType.getByStrValue(json.optString("ref_msg_format", MsgType.TEXT.getStrValue()));
        String refSender = json.optString("ref_sender", "");
        String refDesc = json.optString("ref_desc", "");
        long refShareId = json.optLong("ref_share_id");
        RefMessage msg = new RefMessage();
        msg.setRefChatId(refId);
        msg.setRefMsgType(refMsgType);
        msg.setSender(refSender);
        msg.setContent(refDesc);
        msg.setRefShareId(refShareId);
        return msg;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ref_id", getRefChatId());
            json.put("ref_sender", getSender());
            json.put("ref_desc", getContent());
            // getRefMsgType() must be non-null here; any exception is logged and the partly filled
            // object is still returned.
            json.put("ref_msg_format", getRefMsgType().getStrValue());
            json.put("ref_share_id", getRefShareId());
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
        return json;
    }
}
