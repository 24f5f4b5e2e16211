/*
 * Models one chat message between the player and a GM. A message is filled either through setters
 * or by the JSON constructor, which reads the common fields and then, by msg_format, the matching
 * payload: form answer, image, share, storyline, question-answer or judgement. A share payload is
 * replaced by locally configured share content, and the message is marked expired when no local
 * entry matches. For an outgoing player message, startSend arms a one-second timer that marks the
 * send as failed unless another status has been set first. The timer then reports the change to
 * MsgListViewModel.updateMsg. toRefMessage turns a message into a quote for replies.
 */
package com.bravalio.platform.android.gmchatnew.model;

import android.os.Handler;
import android.text.TextUtils;

import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.model.message.FormAnswerMessage;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.gmchatnew.model.message.JudgementMessage;
import com.bravalio.platform.android.gmchatnew.model.message.RefMessage;
import com.bravalio.platform.android.gmchatnew.model.message.ShareMessage;
import com.bravalio.platform.android.gmchatnew.model.message.StorylineMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ShareMsgConfig;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.log.SDKLog;

import org.json.JSONObject;

public class ChatMessage {
    public static final String STATUS_PRE_PROCESS = "pre-process";
    public static final String STATUS_PROCESS = "process";
    public static final String STATUS_CLOSED = "closed";
    /**
     * Stays 0 unless setTempMsgId is called, and it is kept separate from msgId.
     */
    private long tempMsgId = 0;
    /**
     * -1 until set. The JSON constructor uses optLong, which gives 0 when msg_id is absent.
     */
    private long msgId = -1;
    private int gmUserId;
    private String gmNickname;
    private boolean fromUser;
    private String message;
    private long sendTime;
    private int isRead;
    private String status;
    private int isEnd;
    private String translation;
    private String lang;
    private QARepository qaRepository;

    private FormAnswerMessage formAnswerMessage;
    private ImageMessage imageMessage;
    private JudgementMessage judgementMessage;
    private StorylineMessage storyLineMessage;
    /**
     * -1 only for messages built without JSON; the JSON constructor reads show_solved with optInt,
     * which yields 0 when the key is absent.
     */
    private int showSolved = -1;

    /**
     * getTranslateStatus returns this stored value only for GM messages without link or image
     * markers; everything else reads as 0.
     */
    private int translateStatus = 1;
    public int getReplyMsgId() {
        return replyMsgId;
    }

    public void setReplyMsgId(int replyMsgId) {
        this.replyMsgId = replyMsgId;
    }

    private int replyMsgId;

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    private int playerId;

    private String key;

    private String channel;

    public int getGmUserId() {
        return gmUserId;
    }

    public void setGmUserId(int gmUserId) {
        this.gmUserId = gmUserId;
    }

    public String getGmNickname() {
        return gmNickname;
    }

    public void setGmNickname(String gmNickname) {
        this.gmNickname = gmNickname;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Set by startSend, which reuses an existing handler but creates a new runnable on every call.
     */
    private Handler timeHandler;
    private Runnable sendRunnable;
    // -1代表刚发送 1代表成功，2代表失败
    private int sendStatus = -1;

    private RefMessage refMessage;
    private ShareMessage shareMessage;
    private MsgType msgType;
    private boolean isExpired;

    public ChatMessage() {
    }

    /**
     * Any exception while parsing is logged through SDKLog and swallowed, so the object keeps the
     * fields set before the failure and defaults for the rest. optString returns "" for a missing
     * key, so fromUser is true only when sender is exactly "player".
     */
    public ChatMessage(JSONObject json) {
        try {
            msgId = json.optLong("msg_id");
            replyMsgId = json.optInt("reply_msg_id");
            playerId = json.optInt("player_id");
            gmUserId = json.optInt("gm_user_id");
            gmNickname = json.optString("gm_nickname");
            fromUser = json.optString("sender").equals("player");
            message = json.optString("message");
            lang = json.optString("lang");
            sendTime = json.optLong("send_time");
            isRead = json.optInt("is_read");
            status = json.optString("status");
            showSolved = json.optInt("show_solved");
            channel = json.optString("channel");
            // getByStrValue falls back to TEXT for an unknown or missing format and never returns
            // null, so the switch below always has a value to match.
            msgType = MsgType.getByStrValue(json.optString("msg_format"));
            setRefMessage(RefMessage.parseFromJSON(json.optJSONObject("ref_message")));
            switch (msgType) {
                case TEXT:
                case STORYLINE_NEW_REPLY:
                case QUESTION_ANSWER_REPLAY:
                    // Text-like types carry no separate payload; the text read above is stored
                    // again unchanged.
                    setMessage(message);
                    break;
                case FORM_ANSWER: {
                    JSONObject formAnswerJson = json.optJSONObject("form_answer_message");
                    setFormAnswerMessage(new FormAnswerMessage(formAnswerJson));
                }
                // form answers also read the image part
                case IMG:
                    JSONObject imageJson = json.optJSONObject("img_message");
                    setImageMessage(new ImageMessage(imageJson));
                    break;
                case SHARE_ACTIVITY:
                case SHARE_GIFTBAG:
                case SHARE_HELP_CENTER:
                case SHARE_INFO_CENTER:
                    ShareMessage shareMessage = ShareMessage.parseShareMsg(json.optJSONObject("share_message"));
                    // No share payload could be parsed, so the message is marked expired and its
                    // share object ends up null.
                    if (shareMessage == null) {
                        setExpired(true);
                    } else {
                        // The id from the server is looked up in the local share config for this
                        // type. The local entry supplies the displayed content. The server may
                        // override only the title, and only when that title is non-empty, and the
                        // id is copied over.
                        ShareMessage localShareMessage = ShareMsgConfig.getShareResByMessage(msgType, shareMessage.getId());
                        if (localShareMessage == null) {
                            setExpired(true);
                        } else {
                            setExpired(false);
                            if (!TextUtils.isEmpty(shareMessage.getTitle())) {
                                localShareMessage.setTitle(shareMessage.getTitle());
                            }
                            localShareMessage.setId(shareMessage.getId());
                            // The message text becomes the local share content, replacing whatever
                            // the JSON message field held.
                            message = localShareMessage.getContent();
                        }
                        // When no local entry matched, this assigns null, so an expired share
                        // keeps no share object.
                        shareMessage = localShareMessage;
                    }
                    setShareMessage(shareMessage);
                    break;
                //故事线
                case STORYLINE_NEW: {
                    JSONObject storylineJson = json.optJSONObject("storyline_message");
                    setStoryLineMessage(new StorylineMessage(storylineJson));
                    break;
                }
                //问答式故事线
                case QUESTION_ANSWER: {
                    JSONObject questionAnswerJson = json.optJSONObject("question_answer_message");
                    setStoryLineMessage(new StorylineMessage(questionAnswerJson));
                    break;
                }
                case JUDGEMENT: {
                    JSONObject judegementJson = json.optJSONObject("judgement_message");
                    setJudgementMessage(new JudgementMessage(judegementJson));
                    break;
                }
            }
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Handler getTimeHandler() {
        return timeHandler;
    }

    public void setTimeHandler(Handler timeHandler) {
        this.timeHandler = timeHandler;
    }

    public Runnable getSendRunnable() {
        return sendRunnable;
    }

    public void setSendRunnable(Runnable sendRunnable) {
        this.sendRunnable = sendRunnable;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    /**
     * Ignored for messages not sent by the player, so their sendStatus stays at the initial -1.
     * setFromUser(true) must come before this for outgoing messages.
     */
    public void setSendStatus(int sendStatus) {
        if (!isFromUser())
            return;
        this.sendStatus = sendStatus;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * True only when isRead is exactly 0. A missing is_read key parses as 0, so such a message
     * counts as unread.
     */
    public boolean isUnread() {
        return isRead == 0;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setImageMessage(ImageMessage imageMessage) {
        this.imageMessage = imageMessage;
    }

    public ImageMessage getImageMessage() {
        return this.imageMessage;
    }

    public JudgementMessage getJudgementMessage() {
        return judgementMessage;
    }

    public void setJudgementMessage(JudgementMessage judgementMessage) {
        this.judgementMessage = judgementMessage;
    }

    public StorylineMessage getStoryLineMessage() {
        return storyLineMessage;
    }

    public void setStoryLineMessage(StorylineMessage storyLineMessage) {
        this.storyLineMessage = storyLineMessage;
    }

    public FormAnswerMessage getFormAnswerMessage() {
        return formAnswerMessage;
    }

    public void setFormAnswerMessage(FormAnswerMessage formAnswerMessage) {
        this.formAnswerMessage = formAnswerMessage;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Resets the status to -1, meaning just sent, and then posts a timeout. The no-argument
     * Handler binds to the calling thread's Looper, so the first call must come from a thread that
     * has one, such as the main thread. If setSendStatus(1) runs within 1000 ms, the runnable sees
     * a status other than -1 and does nothing. Otherwise it sets the status to 2 (failed) and
     * pushes the message to MsgListViewModel.updateMsg.
     */
    public void startSend() {
        sendStatus = -1;
        if (timeHandler == null) {
            timeHandler = new Handler();
        }

        // Inside the anonymous Runnable, `this` would refer to the Runnable itself, so the message
        // is captured in a local variable first.
        ChatMessage chatMessage = this;
        sendRunnable = new Runnable() {
            @Override
            public void run() {
                if (chatMessage.getSendStatus() == -1) {
                    chatMessage.setSendStatus(2);
                    MsgListViewModel.updateMsg(chatMessage);
                }
            }
        };
        timeHandler.postDelayed(sendRunnable, 1000);
    }

    public int getShowSolved() {
        return showSolved;
    }

    public void setShowSolved(int showSolved) {
        this.showSolved = showSolved;
    }

    /**
     * Returns 0 for player messages and for any message containing #url, #goto or #image. For
     * example, a GM message "see #url" gives 0. Otherwise it returns the stored value, which is 1
     * unless changed.
     */
    public int getTranslateStatus() {
        // 包含#url、#goto和#image不收展&翻译
        if (isFromUser()) {
            return 0;
        }
        if (message.contains("#url") ||
                message.contains("#goto") ||
                message.contains("#image")) {
            return 0;
        }
        return translateStatus;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslateStatus(int translateStatus) {
        if (this.translateStatus != translateStatus) {
            this.translateStatus = translateStatus;
        }
    }

    public void setFromUser(boolean fromUser) {
        this.fromUser = fromUser;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /**
     * True only when isEnd is exactly 1; any other number counts as not ended.
     */
    public boolean isEnd() {
        return isEnd == 1;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public boolean isFromUser() {
        return fromUser;
    }

    public QARepository getQaRepository() {
        return qaRepository;
    }

    public void setQaRepository(QARepository qaRepository) {
        this.qaRepository = qaRepository;
    }

    public RefMessage getRefMessage() {
        return refMessage;
    }

    public void setRefMessage(RefMessage refMessage) {
        this.refMessage = refMessage;
    }

    public ShareMessage getShareMessage() {
        return shareMessage;
    }

    public void setShareMessage(ShareMessage shareMessage) {
        this.shareMessage = shareMessage;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public long getTempMsgId() {
        return tempMsgId;
    }

    public void setTempMsgId(long tempMsgId) {
        this.tempMsgId = tempMsgId;
    }

    public boolean isTextMsg() {
        return msgType == MsgType.TEXT;
    }

    public boolean isImgMsg() {
        return msgType == MsgType.IMG;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Builds a quote snapshot from the id, type, text and sender role. The sender is written as
     * "player" or "gm", and "player" is the value the JSON constructor checks for. The share id is
     * copied only when a share object exists.
     */
    public RefMessage toRefMessage() {
        RefMessage refMsg = new RefMessage();
        refMsg.setRefChatId(msgId);
        refMsg.setRefMsgType(msgType);
        refMsg.setContent(message);
        refMsg.setSender(isFromUser() ? "player" : "gm");
        if (shareMessage != null) {
            refMsg.setRefShareId(shareMessage.getId());
        }
        return refMsg;
    }

    public String getNameTitle() {
        // Player messages show ChatConst's avatar name, and every other message shows the literal
        // "GM".
        return isFromUser() ? ChatConst.getAvatarName() : "GM";
    }
}
