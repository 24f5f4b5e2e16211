/*
 * Keeps a static emoji registry built from server JSON. It holds one map from emoji id to image
 * path across all groups, a map from group id to group, and an ordered list of group ids.
 * initEmojiConfig fills it, and getEmojiUrl joins a stored path to the base URL from
 * ChatResources. A current group id selects the group shown, and changes to it are announced on
 * the EventBus. clear empties everything and resets the current group.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import com.bravalio.platform.android.gmchatnew.model.EmojiGroup;
import com.bravalio.platform.android.gmchatnew.utils.EventBus.EventBus;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiConfig {
    private static HashMap<Integer, String> emojiMap = new HashMap<>();

    private static ArrayList<Integer> groupList = new ArrayList<>();
    private static HashMap<Integer, EmojiGroup> groupMap = new HashMap<>();

    private static int curGroupId = -1;

    public static void addEmojiGroup(HashMap<Integer, String> eachMap, EmojiGroup group) {
        // All groups share one id-to-image map, so an emoji id seen in a later group replaces the
        // earlier path; a group id already listed keeps its position while its group object is
        // replaced.
        emojiMap.putAll(eachMap);
        groupMap.put(group.getID(), group);

        if (!groupList.contains(group.getID())) {
            groupList.add(group.getID());
        }
    }

    public static String getEmojiUrl(int id) {
        // Unknown ids give an empty string; known ones return the stored path appended to
        // getResURL().
        String res = emojiMap.get(id);
        if (res == null) {
            return "";
        }
        return ChatResources.getResURL() + res;
    }

    public static EmojiGroup getCurGroup() {
        // -1 means no group chosen yet: the first listed group is then picked and kept, and with
        // no groups the lookup returns null.
        if (curGroupId < 0) {
            if (groupList.size() > 0) {
                curGroupId = getEmojiGroupAt(0).getID();
            }
        }

        return groupMap.get(curGroupId);
    }

    public static void changeCurGroupAt(int index) {
        // Indexes outside the list are ignored.
        if (index >= 0 && index < groupList.size()) {
            changeCurGroup(groupList.get(index));
        }
    }

    public static void changeCurGroup(int groupId) {
        // The same id does nothing; an id not in the list leaves the current group unchanged but
        // still posts the change message.
        if (curGroupId == groupId) {
            return;
        }

        if (groupList.contains(groupId)) {
            curGroupId = groupId;
        }

        // notify that the current emoji group changed
        EventBus.getDefault().postMessage(2, null);
    }

    public static ArrayList<Integer> getEmojiGroups() {
        // Returns the internal list itself, so callers see later additions and clears.
        return groupList;
    }

    public static int getGroupNum() {
        return groupList.size();
    }

    public static EmojiGroup getEmojiGroupAt(int index) {
        // An index outside the list throws IndexOutOfBoundsException.
        int id = groupList.get(index);
        return groupMap.get(id);
    }

    public static ArrayList<Integer> getDefaultListFromJSON(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        ArrayList<Integer> list = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            // optInt gives 0 for entries that are not numbers; a null array returns null rather
            // than an empty list.
            int value = jsonArray.optInt(i);
            list.add(value);
        }

        return list;
    }

    public static EmojiGroup findEmojiGroupById(int groupId) {
        EmojiGroup group = groupMap.get(groupId);
        return group;
    }

    public static void setDefaultEmojis(JSONObject root) {
    }

    public static void initEmojiConfig(JSONArray emojiGroups) {
        // Each group yields its emoji ids in order plus an id-to-image map, with missing ids
        // defaulting to -1. A non-object entry throws JSONException, which stops the loop but
        // keeps the groups already added. showEmojiBtn turns true once any group has been added.
        if (emojiGroups == null) {
            return;
        }
        try {
            for (int k = 0; k < emojiGroups.length(); k++) {
                JSONObject emojiGroup = emojiGroups.getJSONObject(k);
                ArrayList<Integer> eachList = new ArrayList<>();
                HashMap<Integer, String> eachMap = new HashMap<>();

                JSONArray emojis = emojiGroup.optJSONArray("emojis");
                for (int j = 0; emojis != null && j < emojis.length(); j++) {
                    JSONObject emoji = emojis.getJSONObject(j);

                    int id = emoji.optInt("id", -1);
                    eachList.add(id);
                    eachMap.put(id, emoji.optString("img"));
                }
                EmojiGroup group = new EmojiGroup(emojiGroup.optInt("id", -1), eachList);
                group.setIcon(emojiGroup.optString("icon"));

                EmojiConfig.addEmojiGroup(eachMap, group);

                MsgListViewModel.showEmojiBtn.setValue(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void clear() {
        // The current group is reset too, so the next getCurGroup picks the first group again.
        emojiMap.clear();
        groupMap.clear();
        groupList.clear();

        curGroupId = -1;
    }
}
