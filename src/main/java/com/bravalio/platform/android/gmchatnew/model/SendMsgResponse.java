package com.bravalio.platform.android.gmchatnew.model;

/**
 * The server's answer for one sent message (an entry of msg_id_list): the message id it was given
 * and the server's send time in seconds.
 */
public class SendMsgResponse {
    /**
     * Fixed at construction. sendTime is in seconds, so multiply by 1000 to compare with
     * millisecond clocks.
     */
    private final long msgId;
    private final long sendTime;

    public SendMsgResponse(long msgId, long sendTime) {
        this.msgId = msgId;
        this.sendTime = sendTime;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getSendTime() {
        return sendTime;
    }
}
