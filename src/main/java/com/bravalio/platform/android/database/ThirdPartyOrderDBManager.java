package com.bravalio.platform.android.database;

import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

/**
 * The order numbers of third-party (non-Google) payments in the third_party_order table, kept
 * until check_order_status reports them paid or expired. Both calls use the SDK's activity, so
 * they need init to have run.
 */
public class ThirdPartyOrderDBManager {
    public static final String TABLE_NAME   = "third_party_order";

    /**
     * Returns an empty list, never null, oldest order first.
     */
    public static ArrayList<String> getAllOrders() {
        ArrayList<String> ret = new ArrayList<>();
        XinydDBManager db = XinydDBManager.getInstance(Constant.activity);
        // Only order_sn is selected, so column 0 below is order_sn.
        Cursor c = db.select(TABLE_NAME, new String[]{"order_sn"}, null, null, "_id");
        if(c != null) {
            while(c.moveToNext()) {
                ret.add(c.getString(0));
            }
            c.close();
        }
        return ret;
    }

    /**
     * An empty or null order_sn is rejected, so this call never deletes every row.
     */
    public static void deleteOrder(String orderSn) {
        if(TextUtils.isEmpty(orderSn)) {
            XinydUtils.logD("delete third party order error: order_sn is null");
            return;
        }
        XinydDBManager db = XinydDBManager.getInstance(Constant.activity);
        // The delete is queued, so getAllOrders called straight after may still list this order.
        db.delete(Constant.activity, TABLE_NAME, "order_sn=?", new String[]{orderSn});
    }
}
