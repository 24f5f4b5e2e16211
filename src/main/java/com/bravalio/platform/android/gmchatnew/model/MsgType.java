/*
 * Lists chat message formats, each paired with the string used in the msg_format JSON field and an
 * integer code. Both lookups scan values() in declaration order.
 */
package com.bravalio.platform.android.gmchatnew.model;

public enum MsgType {
    TEXT("text", 0),
    IMG("img", 1),
    STORYLINE_NEW("storyline_new", 2),
    STORYLINE_NEW_REPLY("storyline_new_reply", 3),
    QUESTION_ANSWER("question_answer", 4),
    QUESTION_ANSWER_REPLAY("question_answer_ask", 5),
    JUDGEMENT("feedback_score", 6),

    SHARE_GIFTBAG("giftbag", 7),
    SHARE_ACTIVITY("activity", 8),
    SHARE_INFO_CENTER("info_center_new", 9),
    SHARE_HELP_CENTER("help_center", 10),
    FORM_ANSWER("form_answer", 11);
    private String strValue;
    private int intValue;

    MsgType(String strValue, int intValue) {
        this.strValue = strValue;
        this.intValue = intValue;
    }

    public String getStrValue() {
        return strValue;
    }

    public int getIntValue() {
        return intValue;
    }

    /**
     * Returns null when no constant has the given code.
     */
    public static MsgType getByIntValue(int value) {
        for(MsgType type : MsgType.values()) {
            if (type.getIntValue() == value) {
                return type;
            }
        }
        return null;
    }

    /**
     * A null or unknown string yields TEXT, so callers never receive null from this method.
     */
    public static MsgType getByStrValue(String value) {
        for(MsgType type : MsgType.values()) {
            if (type.getStrValue().equals(value)) {
                return type;
            }
        }
        return TEXT;
    }
}
