/*
 * Fixed integer view IDs given to chat views built in code, so RelativeLayout rules can anchor one
 * sibling to another, as the translate button sits RIGHT_OF the bubble ID.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

public class ChatSystemViewID {

    /**
     * Values must stay distinct within a parent for those rules to resolve.
     */
    public static final int CS_CHAT_MESSAGE_TIME_ID = 1;
    public static final int CS_CHAT_MESSAGE_BASE_CHAT_AVATAR_ID = 2;
    public static final int CS_CHAT_MESSAGE_BUBBLE_LAYOUT_ID = 3;
    public static final int CS_CHAT_MESSAGE_BUBBLE_ID = 4;
    public static final int CS_CHAT_MESSAGE_TRANSLATE_BUTTON = 5;
    public static final int CS_CHAT_MESSAGE_SEND_STATUS_ID = 6;
    public static final int CS_CHAT_MESSAGE_TITLE_ID = 7;

    public static final int TITLE_LAYOUT_ID = 8;
    public static final int NOTICE_VIEW_ID = 9;
    public static final int MSG_RECYCLER_VIEW_LAYOUT_ID = 10;
    public static final int SEARCH_RESULT_LIST_VIEW_LAYOUT_ID = 11;
    public static final int INPUT_LAYOUT_ID = 12;
    public static final int NOTICE_ICON_ID = 13;

}
