/*
 * Checks the local state of a new Google order when there is no Play Store: the order is created
 * on the platform server, GoogleBillingPayHelper runs as an async task, reports a failed
 * connection to Unity and leaves the order stored locally in its created state (status 0). status
 * reads the local order database, so the test polls it rather than waiting on the task.
 */
package com.bravalio.platform.android.google.utils;

import static org.junit.Assert.assertEquals;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.pay.PayGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executors;

/**
 * The local order state of a new Google order. Without a Play Store the flow stops at the
 * connection; a purchase is a paid state only through the purchase listener (BillingHelperTest).
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleBillingPayHelperTest {

    @Before
    public void startGame() {
        // Every test runs as game 138.
        PayGame.start(138);
    }

    private static int status(String orderSn) {
        GoogleOrder order = GoogleOrderDBManager.getGoogleOrderByOrderSn(Constant.activity, orderSn);
        // -1 when the order is not stored yet, so waiting for 0 does not pass on a missing order.
        return order == null ? -1 : order.getOrderStatus();
    }

    private static void run(String sku, String orderSn, boolean subs) {
        // Runs the task off the main thread on its own pool, so the test thread can wait on its
        // results.
        new GoogleBillingPayHelper(Constant.activity, sku, orderSn, subs, true, false)
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Test
    public void aNewOrderIsStoredAsCreatedAndStopsWithoutABillingService() throws Exception {
        JSONObject order = PayGame.createOrder("2", false);
        String orderSn = order.getString("order_sn");

        // subs is false, so the order is an in-app product order.
        run(order.getString("third_product_id"), orderSn, false);

        assertEquals("CONNECT_GOOGLE_FAIL", TestGame.awaitUnityMessage(44).optString("errorMsg"));
        // Status 0 is the created state; nothing moves it further without a billing service.
        TestGame.await("the created order", () -> status(orderSn) == 0);
        GoogleOrder stored = GoogleOrderDBManager.getGoogleOrderByOrderSn(Constant.activity, orderSn);
        // The stored extra records the item type, which follows the false subs flag passed to run.
        assertEquals("inapp", new JSONObject(stored.getExtra()).getString("item_type"));
        // The order belongs to the player current when it was created.
        assertEquals(Constant.currentPlayerID, stored.getPlayerID());
    }
}
