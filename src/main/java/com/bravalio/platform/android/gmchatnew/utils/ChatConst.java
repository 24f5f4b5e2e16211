/*
 * Holds process-wide chat settings in static fields: the GM and user bubble styles, the player's
 * avatar, alliance and VIP data, the channel, server id, price info and message source. The static
 * block picks default bubbles from Constant.gameID when the class loads. setChatConst copies
 * avatar and bubble data from JSON through the constructor, whose instance is thrown away.
 * setGMChatNecessaryParams fills the player id, server, channel, price and condition values, and
 * callers read the results through the static getters.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatBubble;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.log.SDKLog;

import org.json.JSONObject;

public class ChatConst {
    /**
     * -2 is both the initial value and the fallback when vip_level is missing, so a missing field
     * reads the same as a value that was never set.
     */
    private static int vipLevel = -2;
    private static String avatarName;
    private static String avatarImg;
    private static String avatarBox;
    private static Double avatarScale;
    private static String allianceShortName;
    private static int allianceJob;
    private static String teamName;
    public static String channel = "common";
    public static ChatBubble gmbubble;
    public static ChatBubble userBubble;
    /**
     * Starts equal to MSG_SOURCE_GAME. setMsgSourcd can switch it, for example to
     * MSG_SOURCE_LOGIN.
     */
    public static String msgSourcd = "1";
    public static String MSG_SOURCE_GAME = "1";
    public static String MSG_SOURCE_LOGIN = "0";
    public static String serverId;
    public static JSONObject priceInfo;
    public static String condition;

    static {
        // Several game ids share a branch. Any id not listed falls to the default, which sets the
        // same ss bubble pair as case 141. Case 133 is the only branch that uses the longer
        // ChatBubble constructor with extra colour strings.
        switch (Constant.gameID) {
            case 144:
            case 168: {
                gmbubble = new ChatBubble("dino_chat_gm_bubble.9.png", 0xfff7c894, 0xffdddbc9);
                userBubble = new ChatBubble("dino_chat_user_bubble.9.png", 0xff655c53, 0xff45403a);
            }
                break;
            case 93:
            case 97:
            case 169:
                gmbubble = new ChatBubble("mafia_gmchat_gm_bubble", 0xfff7c894, 0xffffaf06);
                userBubble = new ChatBubble("mafia_gmchat_user_bubble", 0xff000000, 0xff3f2c20);
                break;
            case 170:
            case 138:{
                gmbubble = new ChatBubble("hollywood_chat_buuble_gm", 0xfff7c894, 0xff444444);
                userBubble = new ChatBubble("hollywood_chat_buuble_player", 0xff000000, 0xffffffff);
            }
                break;
            case 133:
                gmbubble = new ChatBubble("projectg_gmchat_gm_bubble",0xffb7dcec, 0xffffffff,"#ffb7dcec","#ffb7dcec","#772a3c4d","#ff3393de");
                userBubble = new ChatBubble("projectg_gmchat_user_bubble",0xffb7dcec, 0xffffffff,"#ffb7dcec","#ffb7dcec","#772a3c4d","#ff3393de");
                break;
            case 141:{
                gmbubble = new ChatBubble("ss_gm_bubble.9.png", 0xfff7c894, 0xff301806);
                userBubble = new ChatBubble("ss_user_bubble.9.png", 0xff655c53, 0xff301806);
            }
                break;
            case 140:
            case 172:
            case 127:
                gmbubble = new ChatBubble("bubble_5.9.png", 0xfff7c894, 0xfff7c894);
                userBubble = new ChatBubble("bubble_4.9.png", 0xff000000, 0xff000000);
                break;
                    default:{
                        gmbubble = new ChatBubble("ss_gm_bubble.9.png", 0xfff7c894, 0xff301806);
                        userBubble = new ChatBubble("ss_user_bubble.9.png", 0xff655c53, 0xff301806);
                        break;
                    }
        }
    }

    /**
     * Writes straight into the static fields, so the object exists only for these side effects.
     * Missing keys become "" for the strings, NaN for avatar_scale and 0 for alliance_job.
     * teamName is not touched here.
     */
    public ChatConst(JSONObject data) {
        avatarName = data.optString("avatar_name","");
        avatarImg = data.optString("avatar_img");
        avatarBox = data.optString("avatar_box");
        avatarScale = data.optDouble("avatar_scale");
        allianceShortName = data.optString("alliance_short_name");
        allianceJob = data.optInt("alliance_job");
        vipLevel = data.optInt("vip_level", -2);

        // The user bubble is replaced only when chat_bubble parses to a non-null bubble; otherwise
        // the bubble from the static block or an earlier setter stays.
        ChatBubble ub = ChatBubble.parseFromJSON(data.optJSONObject("chat_bubble"));
        if (ub != null) {
            userBubble = ub;
        }
    }

    /**
     * Returns true for every type; msgType is not inspected.
     */
    public static boolean isRefType(MsgType msgType) {
        return true;
    }



    /**
     * A null data is ignored, which leaves every earlier value in place.
     */
    public static void setChatConst(JSONObject data) {
        if (data == null) return;
        new ChatConst(data);
    }

    /**
     * A null data, or any other exception inside, is caught and only logged, so values assigned
     * before the failure stay set. The channel falls back to "common" when essential has none,
     * while price_info may be stored as null. condition keeps the whole optional object as its
     * JSON text.
     */
    public static void setGMChatNecessaryParams(JSONObject data) {
        try {
            JSONObject essential = data.optJSONObject("essential");
            if (essential != null) {
                Constant.currentPlayerID = essential.optString("player_id");
                setServerId(essential.optString("server_id"));
                String newChannel = essential.optString("channel", "common");
                setChannel(newChannel);
                setPriceInfo(essential.optJSONObject("price_info"));
            }
            JSONObject optional = data.optJSONObject("optional");
            if (optional != null) {
                setCondition(optional.toString());
            }
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    public static String getMsgSourcd() {
        return msgSourcd;
    }

    public static void setMsgSourcd(String msgSourcd) {
        ChatConst.msgSourcd = msgSourcd;
    }

    public static String getServerId() {
        return serverId;
    }

    public static void setServerId(String serverId) {
        ChatConst.serverId = serverId;
    }

    /**
     * When price info is missing, each call returns a new empty object, so changes made to it are
     * not kept.
     */
    public static JSONObject getPriceInfo() {
        if (priceInfo == null) {
            return new JSONObject();
        }
        return priceInfo;
    }

    public static void setPriceInfo(JSONObject priceInfo) {
        ChatConst.priceInfo = priceInfo;
    }

    public static String getAvatarName() {
        return avatarName;
    }

    public static void setAvatarName(String avatarName) {
        ChatConst.avatarName = avatarName;
    }

    /**
     * Null or empty returns "". Values starting with "http", which includes "https", are returned
     * unchanged. Anything else is treated as a file name under the avatar base URL, so "a1.png"
     * becomes getAvatarResURL() + "a1.png".
     */
    public static String getAvatarImg() {
        if (TextUtils.isEmpty(avatarImg)) return "";
        if (avatarImg.startsWith("http")) {
            return avatarImg;
        } else {
            return ChatResources.getAvatarResURL() + avatarImg;
        }
    }

    public static void setAvatarImg(String avatarImg) {
        ChatConst.avatarImg = avatarImg;
    }

    /**
     * Builds its URL by the same rules as getAvatarImg.
     */
    public static String getAvatarBox() {
        if (TextUtils.isEmpty(avatarBox)) return "";
        if (avatarBox.startsWith("http")) {
            return avatarBox;
        } else {
            return ChatResources.getAvatarResURL() + avatarBox;
        }
    }

    public static void setAvatarBox(String avatarBox) {
        ChatConst.avatarBox = avatarBox;
    }

    public static String getCondition() {
        return condition;
    }

    public static void setCondition(String condition) {
        ChatConst.condition = condition;
    }

    /**
     * May be NaN after setChatConst if the JSON had no avatar_scale, and null before any
     * setChatConst or setter call.
     */
    public static Double getAvatarScale() {
        return avatarScale;
    }

    public static void setAvatarScale(Double avatarScale) {
        ChatConst.avatarScale = avatarScale;
    }

    public static String getAllianceShortName() {
        return allianceShortName;
    }

    public static void setAllianceShortName(String allianceShortName) {
        ChatConst.allianceShortName = allianceShortName;
    }

    public static int getAllianceJob() {
        return allianceJob;
    }

    public static void setAllianceJob(int allianceJob) {
        ChatConst.allianceJob = allianceJob;
    }

    public static String getTeamName() {
        return teamName;
    }

    public static void setTeamName(String teamName) {
        ChatConst.teamName = teamName;
    }

    public static int getVipLevel() {
        return vipLevel;
    }

    public static void setVipLevel(int vipLevel) {
        ChatConst.vipLevel = vipLevel;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        ChatConst.channel = channel;
    }

    public static ChatBubble getGmbubble() {
        return gmbubble;
    }

    public static void setGmbubble(ChatBubble gmbubble) {
        ChatConst.gmbubble = gmbubble;
    }

    public static ChatBubble getUserBubble() {
        return userBubble;
    }

    public static void setUserBubble(ChatBubble userBubble) {
        ChatConst.userBubble = userBubble;
    }
}
