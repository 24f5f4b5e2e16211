/*
 * Holds the base URLs for chat resources and avatars, read from a server config object, and passes
 * the emoji and share-message group arrays on to EmojiConfig and ShareMsgConfig.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatResources {
    private static String resURL;
    private static String avatarResURL;

    public static String getResURL() {
        return resURL;
    }

    public static String getAvatarResURL() {
        return avatarResURL;
    }

    public static void setChatResources(JSONObject object) {
        if (object == null) {
            return;
        }

        // Missing keys become empty strings; any exception is printed and swallowed, so values set
        // before it stay, and a null object leaves everything unchanged.
        try  {
            resURL = object.optString("res_url", "");
            avatarResURL = object.optString("avatar_res_url", "");

            EmojiConfig.initEmojiConfig(object.optJSONArray("emoji_groups"));

            JSONArray jsonArray = object.optJSONArray("share_msg_groups");
            XinydUtils.logD("share_msg_groups -> " + jsonArray);
            ShareMsgConfig.initShareMsgConfig(jsonArray);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
