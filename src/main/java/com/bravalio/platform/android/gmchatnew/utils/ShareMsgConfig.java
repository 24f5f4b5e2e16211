/*
 * Holds share-message templates grouped by a type string. They are loaded from a JSON array and
 * later read to build the share message for a given MsgType and id. initShareMsgConfig turns each
 * array entry into a ShareMsgGroup, made of a group-level ShareMessage and a res_list of per-id
 * ShareMessages. Each group is stored in a static map keyed by type, so a later entry with the
 * same type replaces an earlier one. getShareResByMessage finds the group by the MsgType's string
 * value and returns a new ShareMessage built from stored data, or null when nothing matches.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.text.TextUtils;

import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.model.ShareMsgGroup;
import com.bravalio.platform.android.gmchatnew.model.message.ShareMessage;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareMsgConfig {

    /**
     * Shared by both methods; entries are only added or overwritten, never removed, so calling
     * initShareMsgConfig again merges into what is already loaded.
     */
    private static HashMap<String, ShareMsgGroup> shareMsgGroupHashMap = new HashMap<>();

    public static void initShareMsgConfig(JSONArray jsonArray){

        if(jsonArray == null)
            return;

        try {
            List<ShareMsgGroup> shareMsgGroups = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject gives null for a non-object entry; the next call then throws, and
                // the catch below ends the loop, keeping the groups stored so far.
                JSONObject jsonObject = jsonArray.optJSONObject(i);

                ShareMsgGroup shareMsgGroup = new ShareMsgGroup();
                shareMsgGroup.setType(jsonObject.optString("type"));
                ShareMessage groutConfig = new ShareMessage();
                groutConfig.setContent(jsonObject.optString("content"));
                groutConfig.setBannerBg(jsonObject.optString("banner_bg"));
                groutConfig.setIcon(jsonObject.optString("icon"));
                groutConfig.setIconBg(jsonObject.optString("icon_bg"));
                groutConfig.setTitle(jsonObject.optString("title"));
                groutConfig.setDesc(jsonObject.optString("desc"));
                shareMsgGroup.setGroupConfig(groutConfig);

                List<ShareMessage> shareMsgs = new ArrayList<>();
                JSONArray resList = jsonObject.optJSONArray("res_list");
                if(resList != null){
                    for (int j = 0; j < resList.length(); j++) {
                        JSONObject shareMsgObj = resList.optJSONObject(j);
                        ShareMessage shareMessage = new ShareMessage();
                        // optInt yields 0 when an item has no id.
                        shareMessage.setId(shareMsgObj.optInt("id"));
                        shareMessage.setContent(shareMsgObj.optString("content"));
                        shareMessage.setBannerBg(shareMsgObj.optString("banner_bg"));
                        shareMessage.setIcon(shareMsgObj.optString("icon"));
                        shareMessage.setIconBg(shareMsgObj.optString("icon_bg"));
                        shareMessage.setTitle(shareMsgObj.optString("title"));
                        shareMessage.setDesc(shareMsgObj.optString("desc"));
                        shareMsgs.add(shareMessage);
                    }
                }
                shareMsgGroup.setResList(shareMsgs);

                shareMsgGroupHashMap.put(shareMsgGroup.getType(), shareMsgGroup);
                shareMsgGroups.add(shareMsgGroup);
            }

        }catch (Exception e){
            SDKLog.writeExceptionLog(e);
        }
    }


    public static ShareMessage getShareResByMessage(MsgType type, long id){
        String typeStr = type.getStrValue();
        ShareMsgGroup shareMsgGroup = shareMsgGroupHashMap.get(typeStr);
        XinydUtils.logD("shareMsgGroup -> " + shareMsgGroup);
        if(shareMsgGroup != null){
            // Help-center and info-center shares ignore the id and return a copy of the
            // group-level config.
            if(type == MsgType.SHARE_HELP_CENTER || type == MsgType.SHARE_INFO_CENTER){
                return new ShareMessage(shareMsgGroup.getGroupConfig());
            }else {
                List<ShareMessage> shareMsgs = shareMsgGroup.getResList();

                if(shareMsgs != null){
                    for (int i = 0; i < shareMsgs.size(); i++) {
                        ShareMessage shareMessage = shareMsgs.get(i);
                        XinydUtils.logD("shareMsg id -> " + shareMessage.getId());
                        // The first item with a matching id wins. Its empty fields fall back to
                        // the group config: an item with empty content in a group whose content is
                        // "Join" gives a copy with "Join". Title is not among the fallbacks, so it
                        // stays as the item has it.
                        if(id == shareMessage.getId()){
                            ShareMessage newShareMsg = new ShareMessage(shareMessage);
                            ShareMessage groupConfig = shareMsgGroup.getGroupConfig();
                            if(TextUtils.isEmpty(shareMessage.getContent()))
                                newShareMsg.setContent(groupConfig.getContent());
                            if(TextUtils.isEmpty(shareMessage.getDesc()))
                                newShareMsg.setDesc(groupConfig.getDesc());
                            if(TextUtils.isEmpty(shareMessage.getIconBg()))
                                newShareMsg.setIconBg(groupConfig.getIconBg());
                            if(TextUtils.isEmpty(shareMessage.getIcon()))
                                newShareMsg.setIcon(groupConfig.getIcon());
                            if(TextUtils.isEmpty(shareMessage.getBannerBg()))
                                newShareMsg.setBannerBg(groupConfig.getBannerBg());

                            return newShareMsg;
                        }
                    }
                }
            }
        }

        // Reached when no group exists for the type, the group's list is null, or no item has the
        // id.
        return null;
    }
}
