package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The accounts this device has logged in with, in user_info, keyed by user_id (UNIQUE). The
 * session cookies are kept with the user as JSON {sid, token, uid, uname}, so a stored account
 * logs in again with the session it last had.
 */
public class UserDBManager {
    public static final String TABLE_NAME   = "user_info";

    /**
     * Updates the row of this user_id, or inserts one. The lookup is synchronous but the write is
     * queued, as every write of XinydDBManager, so a read straight after may not see it yet.
     */
    public static void insertOrUpdateUser(Context context, XinydUser user) {
        if(user == null || TextUtils.isEmpty(user.getUserID())) {
            XinydUtils.logD("insert user error: user is null");
            return;
        }

        XinydDBManager db = XinydDBManager.getInstance(context);

        ContentValues values = new ContentValues();
        values.put("user_tp_type", user.getUserTpType());
        values.put("user_tp_id", user.getUserTpID());
        values.put("user_tp_data", user.getUserTpData());
        // A null session is stored as "{}", which reads back as an empty session.
        values.put("user_session", sessionToJson(user.getUserSession()));
        // getAllUser sorts by this column, so it decides which account is listed first.
        values.put("user_last_login", user.getUserLastLogin());
        // This lookup sees only finished writes. If two calls for a new user come close together,
        // both queue an insert, and the UNIQUE user_id keeps only the first row.
        if(selectUserById(context, user.getUserID()) != null) {
            db.update(context, TABLE_NAME, values, "user_id=?", new String[]{user.getUserID()});
        } else {
            // user_id is added only for the insert. The update matches on it and leaves it
            // unchanged.
            values.put("user_id", user.getUserID());
            db.insert(context, TABLE_NAME, values);
        }
    }

    /**
     * Returns null when no row matches or the cursor is null.
     */
    private static XinydUser selectUserById(Context context, String userId) {
        XinydDBManager db = XinydDBManager.getInstance(context);
        Cursor c = db.select(TABLE_NAME, null, "user_id=?", new String[]{userId}, null);
        XinydUser user = null;
        if(c != null) {
            if(c.moveToFirst()) {
                user = readUser(c);
            }
            c.close();
        }
        return user;
    }

    /**
     * Every stored account, the most recently logged in first. Returns an empty list, never null.
     */
    public static ArrayList<XinydUser> getAllUser(Context context) {
        ArrayList<XinydUser> ret = new ArrayList<>();

        XinydDBManager db = XinydDBManager.getInstance(context);
        // _id DESC breaks ties between equal login times, newest row first.
        Cursor c = db.select(TABLE_NAME, null, null, null, "user_last_login DESC, _id DESC");
        if(c != null) {
            while(c.moveToNext()) {
                ret.add(readUser(c));
            }
            c.close();
        }
        return ret;
    }

    /**
     * An empty id is rejected, so this call never deletes every row. The delete runs
     * asynchronously.
     */
    public static void deleteUser(Context context, String userId) {
        if(TextUtils.isEmpty(userId)) {
            XinydUtils.logD("delete user by id error: userId is null");
            return;
        }
        XinydDBManager db = XinydDBManager.getInstance(context);
        db.delete(context, TABLE_NAME, "user_id=?", new String[]{userId});
    }

    private static XinydUser readUser(Cursor c) {
        XinydUser user = new XinydUser();
        user.setUserID(c.getString(c.getColumnIndex("user_id")));
        // Null columns read back as empty strings. user_id is read as stored.
        user.setUserTpType(nonNull(c.getString(c.getColumnIndex("user_tp_type"))));
        user.setUserTpID(nonNull(c.getString(c.getColumnIndex("user_tp_id"))));
        user.setUserTpData(nonNull(c.getString(c.getColumnIndex("user_tp_data"))));
        user.setUserSession(sessionFromJson(c.getString(c.getColumnIndex("user_session"))));
        user.setUserLastLogin(nonNull(c.getString(c.getColumnIndex("user_last_login"))));
        return user;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * These keys must match the ones read in sessionFromJson.
     */
    private static String sessionToJson(XinydUserSession session) {
        JSONObject obj = new JSONObject();
        if(session != null) {
            try {
                // JSONObject.put with a null value leaves the key out, and sessionFromJson then
                // reads that field as "".
                obj.put("sid", session.getSID());
                obj.put("token", session.getToken());
                obj.put("uid", session.getUID());
                obj.put("uname", session.getUNAME());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj.toString();
    }

    /**
     * A missing or unreadable session gives an empty one, never null.
     */
    private static XinydUserSession sessionFromJson(String json) {
        XinydUserSession session = new XinydUserSession();
        if(TextUtils.isEmpty(json)) {
            return session;
        }
        try {
            // Only the parse can throw, because optString never does. An unreadable string
            // therefore gives a wholly empty session.
            JSONObject obj = new JSONObject(json);
            session.setSID(obj.optString("sid", ""));
            session.setTOKEN(obj.optString("token", ""));
            session.setUID(obj.optString("uid", ""));
            session.setUNAME(obj.optString("uname", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return session;
    }
}
