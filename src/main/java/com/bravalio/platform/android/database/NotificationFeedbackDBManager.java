package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

/**
 * Push statistics waiting in notification_feedback for the batch_request sent after login. All
 * three columns are NOT NULL, so a row missing one of them is not stored.
 */
public class NotificationFeedbackDBManager {
    public static final String TABLE_NAME   = "notification_feedback";

    /**
     * The write is queued on a background thread.
     */
    public static void insertFeedback(Context context, NotificationFeedback feedback) {
        // All three columns are NOT NULL, so an incomplete feedback is refused before it is
        // queued. Empty strings pass this check and are stored.
        if(feedback == null || feedback.getType() == null || feedback.getBody() == null || feedback.getTime() == null) {
            XinydUtils.logD("insert notification feedback error: feedback is incomplete");
            return;
        }
        XinydDBManager db = XinydDBManager.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("type", feedback.getType());
        values.put("body", feedback.getBody());
        values.put("time", feedback.getTime());
        db.insert(context, TABLE_NAME, values);
    }

    /**
     * Returns an empty list, never null, oldest first.
     */
    public static ArrayList<NotificationFeedback> selectAllFeedback(Context context) {
        ArrayList<NotificationFeedback> ret = new ArrayList<>();
        XinydDBManager db = XinydDBManager.getInstance(context);
        Cursor c = db.select(TABLE_NAME, null, null, null, "feed_back_id");
        if(c != null) {
            while(c.moveToNext()) {
                ret.add(new NotificationFeedback(
                        c.getString(c.getColumnIndex("type")),
                        c.getString(c.getColumnIndex("body")),
                        c.getString(c.getColumnIndex("time"))));
            }
            c.close();
        }
        return ret;
    }

    /**
     * Deletes every stored row; the caller has just sent them all in one batch.
     */
    public static void deleteFeedback(Context context) {
        XinydDBManager db = XinydDBManager.getInstance(context);
        // The null where clause matches every row in the table at the moment the queued delete
        // runs.
        db.delete(context, TABLE_NAME, null, null);
    }
}
