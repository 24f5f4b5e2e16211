package com.bravalio.platform.android.chat;

import android.text.TextUtils;

import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

/**
 * Entry for the player's chat look (Xinyd.setChatConstant): the game sends its avatar, alliance,
 * VIP and bubble fields as one JSON text, and ChatConst keeps them for the GM chat views.
 */
public class ChatUtils {

    /**
     * data is the JSON text of the player's chat fields (avatar_name, avatar_img, avatar_box,
     * avatar_scale, alliance_short_name, alliance_job, vip_level, chat_bubble). Empty or
     * unparsable text is logged and leaves the current values as they are.
     */
    public static void setConstant(String data) {
        // Logged before the empty check, so empty calls also appear in the log.
        XinydUtils.logD("setChatConstant: " + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            // Text that is not a JSON object throws before ChatConst is called.
            ChatConst.setChatConst(new JSONObject(data));
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }
}
