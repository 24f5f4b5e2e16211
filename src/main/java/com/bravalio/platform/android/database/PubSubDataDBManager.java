/*
 * Static helpers that store, list and remove rows of the pub_sub_data table through the shared
 * XinydDBManager. Inserts and deletes are queued and return at once, while reads query
 * immediately. As a result, getAllData called just after insertPubSubData or deletePubSubData may
 * not yet show that change.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.track.PubSubData;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.LinkedList;

public class PubSubDataDBManager {
    public static final String TABLE_NAME   = "pub_sub_data";

    /**
     * Skips data that is null or has empty content. data_id is UNIQUE, so a second insert with the
     * same id fails in the queued write and leaves the stored row unchanged.
     */
    public static void insertPubSubData(Context context, PubSubData data) {
        if(data == null || TextUtils.isEmpty(data.getData())) {
            XinydUtils.logD("insert user error: user is null");
            return;
        }

        XinydDBManager db = XinydDBManager.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("data_id", data.getDataId());
        values.put("mode", data.getMode());
        values.put("pub_sub_data", data.getData());
        db.insert(context, TABLE_NAME, values);
    }


    /**
     * Returns every row in a new list, which is empty rather than null when the table has no rows
     * or the query failed; the cursor is closed after reading.
     */
    public static LinkedList<PubSubData> getAllData(Context context) {

        LinkedList<PubSubData> ret = new LinkedList<>();

        XinydDBManager db = XinydDBManager.getInstance(context);
        Cursor c = db.select(TABLE_NAME, null, null, null, null);
        if(c!=null) {
            while(c.moveToNext()) {
                PubSubData data = new PubSubData();
                data.setDataId(c.getString(c.getColumnIndex("data_id")));
                data.setData(c.getString(c.getColumnIndex("pub_sub_data")));
                data.setMode(c.getInt(c.getColumnIndex("mode")));
                ret.add(data);
            }
            c.close();
        }
        return ret;
    }

    /**
     * A null or empty id is logged and ignored; otherwise removal of the matching row is queued.
     */
    public static void deletePubSubData(Context context, String dataId) {
        if(TextUtils.isEmpty(dataId)) {
            XinydUtils.logD("delete user by id error: dataId is null");
            return;
        }
        XinydDBManager db = XinydDBManager.getInstance(context);
        db.delete(context, TABLE_NAME, "data_id=?", new String[]{dataId});
    }

    /**
     * Logs each row as its column values, each followed by a bar, for debugging.
     */
    public static void showTable(Context context) {
        XinydDBManager db = XinydDBManager.getInstance(context);
        Cursor c = db.select(TABLE_NAME,
                null,
                null,
                null, null);

        XinydUtils.logD("____打印表 pub_sub_data 内容_______");
        XinydUtils.logD("data_id | pub_sub_data");

        while(c.moveToNext()) {
            String str = "";
            int count = c.getColumnCount();
            for(int i=0; i<count; i++) {
                str+=c.getString(i)+"|";
            }
            XinydUtils.logD(str);
        }

        XinydUtils.logD("____打印表 pub_sub_data 结束_______");

    }




}
