package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

/**
 * Keeps the Google Play orders of this device in google_order_new, keyed by order_sn, which the
 * schema declares UNIQUE. Writes are queued on one background thread like every XinydDBManager
 * write, so a read straight after a write may not see it yet.
 */
public class GoogleOrderDBManager {
    public static final String TABLE_NAME   = "google_order_new";

    /**
     * An order without an order_sn is dropped. A second insert of the same order_sn fails on the
     * UNIQUE constraint and leaves the stored row as it was.
     */
    public static void insertGoogleOrder(Context context, GoogleOrder order) {
        if(order == null || TextUtils.isEmpty(order.getOrderSn())) {
            XinydUtils.logD("insert google order error: order or order_sn is null");
            return;
        }
        XinydDBManager db = XinydDBManager.getInstance(context);
        db.insert(context, TABLE_NAME, toContentValues(order));
    }

    /**
     * Stores the order's current state, inserting it when it is not stored yet. When no row is
     * found, both an insert and an update are queued: the background writes run in the order they
     * were queued, so the update still leaves the new values, also when an insert of the same
     * order queued just before has not run yet.
     */
    public static void updateGoogleOrder(Context context, GoogleOrder order) {
        if(order == null || TextUtils.isEmpty(order.getOrderSn())) {
            XinydUtils.logD("update google order error: order or order_sn is null");
            return;
        }
        XinydDBManager db = XinydDBManager.getInstance(context);
        ContentValues values = toContentValues(order);
        if(getGoogleOrderByOrderSn(context, order.getOrderSn()) == null) {
            db.insert(context, TABLE_NAME, values);
        }
        db.update(context, TABLE_NAME, values, "order_sn=?", new String[]{order.getOrderSn()});
    }

    /**
     * Returns null when no row matches or the cursor is null. The cursor is closed on every path.
     */
    public static GoogleOrder getGoogleOrderByOrderSn(Context context, String orderSn) {
        if(TextUtils.isEmpty(orderSn)) {
            return null;
        }
        XinydDBManager db = XinydDBManager.getInstance(context);
        Cursor c = db.select(TABLE_NAME, null, "order_sn=?", new String[]{orderSn}, null);
        GoogleOrder order = null;
        if(c != null) {
            if(c.moveToFirst()) {
                order = fromCursor(c);
            }
            c.close();
        }
        return order;
    }

    /**
     * Returns an empty list, never null, oldest order first.
     */
    public static ArrayList<GoogleOrder> getAllGoogleOrders(Context context) {
        ArrayList<GoogleOrder> ret = new ArrayList<>();
        XinydDBManager db = XinydDBManager.getInstance(context);
        Cursor c = db.select(TABLE_NAME, null, null, null, "_id");
        if(c != null) {
            while(c.moveToNext()) {
                ret.add(fromCursor(c));
            }
            c.close();
        }
        return ret;
    }

    /**
     * An empty or null order_sn is rejected, so this call never deletes every row.
     */
    public static void deleteGoogleOrder(Context context, String orderSn) {
        if(TextUtils.isEmpty(orderSn)) {
            XinydUtils.logD("delete google order error: order_sn is null");
            return;
        }
        XinydDBManager db = XinydDBManager.getInstance(context);
        db.delete(context, TABLE_NAME, "order_sn=?", new String[]{orderSn});
    }

    private static ContentValues toContentValues(GoogleOrder order) {
        ContentValues values = new ContentValues();
        values.put("user_id", order.getUserID());
        values.put("order_sn", order.getOrderSn());
        values.put("player_id", order.getPlayerID());
        values.put("sku", order.getSku());
        values.put("price_amount_micros", order.getPriceAmountMicros());
        values.put("price_currency_code", order.getPriceCurrencyCode());
        values.put("order_status", order.getOrderStatus());
        values.put("trade_seq", order.getTradeseq());
        values.put("purchase_data", order.getPurchaseData());
        values.put("extra", order.getExtra());
        return values;
    }

    private static GoogleOrder fromCursor(Cursor c) {
        return new GoogleOrder(
                c.getString(c.getColumnIndex("user_id")),
                c.getString(c.getColumnIndex("player_id")),
                c.getString(c.getColumnIndex("order_sn")),
                c.getString(c.getColumnIndex("sku")),
                c.getString(c.getColumnIndex("price_amount_micros")),
                c.getString(c.getColumnIndex("price_currency_code")),
                c.getInt(c.getColumnIndex("order_status")),
                c.getString(c.getColumnIndex("purchase_data")),
                c.getString(c.getColumnIndex("trade_seq")),
                c.getString(c.getColumnIndex("extra")));
    }
}
