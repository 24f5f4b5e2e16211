/*
 * Holds one announcement's id, title and message, and turns a JSON array of announcement objects
 * into a list of them. parseJson walks the array in order, skips any entry that is not an object,
 * and fills each new model through its setters before adding it.
 */
package com.bravalio.platform.android.gmchatnew.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One announcement from gm/get_notice: {"notice_id": 1, "title": "...", "message": "..."}.
 */
public class NoticeModel {
    private int noticeId;
    private String title;
    private String message;

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns an empty list for a null array; entries that are not objects are skipped.
     */
    public static ArrayList<NoticeModel> parseJson(JSONArray jsonArray) {
        ArrayList<NoticeModel> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }
        // Order is kept, so an array like [{...}, 5, {...}] gives a list of two notices in the
        // same order.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            if (item == null) {
                continue;
            }
            NoticeModel notice = new NoticeModel();
            // optInt gives 0 for a missing or non-numeric notice_id, and optString gives "" for a
            // missing title or message, so no field is left null.
            notice.setNoticeId(item.optInt("notice_id"));
            notice.setTitle(item.optString("title"));
            notice.setMessage(item.optString("message"));
            list.add(notice);
        }
        return list;
    }
}
