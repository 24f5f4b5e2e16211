package com.bravalio.platform.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.pay.PayGame;
import com.bravalio.platform.server.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After login (Xinyd.afterLogin) the device's unfinished Google orders are checked on the
 * platform (check_order_status) before the unfinished ones are driven again.
 */
@RunWith(RobolectricTestRunner.class)
public class XinydConfigOrderCheckTest {

    private final PlatformServer server = PlatformServer.start();

    /** An order made on the platform and kept on the device as created, as the pay flow keeps it. */
    private String storedOrder(String giftbagId) throws Exception {
        JSONObject order = PayGame.createOrder(giftbagId, false);
        // Stored under the platform's order sn, with its product id as the sku.
        store(order.getString("order_sn"), order.getString("third_product_id"));
        return order.getString("order_sn");
    }

    private void store(String orderSn, String sku) {
        GoogleOrderDBManager.insertGoogleOrder(Constant.activity, new GoogleOrder(Constant.currentUser.getUserID(),
                Constant.currentPlayerID, orderSn, sku, "", "", 0, "", "", "{\"item_type\":\"inapp\"}"));
        TestGame.await("the stored order", () -> GoogleOrderDBManager.getGoogleOrderByOrderSn(Constant.activity, orderSn) != null);
    }

    private void afterLogin() {
        // Counted before the call, so the wait ends on this call's check and not on one left over
        // from an earlier test.
        int checks = server.getRequests("check_order_status").size();
        Xinyd.afterLogin(Constant.currentUser.getUserID());
        TestGame.await("the order check", () -> server.getRequests("check_order_status").size() > checks);
    }

    @Test
    public void anOrderPaidOnThePlatformIsDroppedAndNotDrivenAgain() throws Exception {
        PayGame.start(127);
        // Stored last, so a wrong drop of the unpaid order would be done before the awaited one.
        String unpaid = storedOrder("2");
        String paid = storedOrder("1");
        // Marked paid on the server only. The copy on the device still looks unfinished.
        server.markOrderPaid(paid);

        afterLogin();

        TestGame.await("the paid order to go", () -> GoogleOrderDBManager.getGoogleOrderByOrderSn(Constant.activity, paid) == null);
        assertNotNull(GoogleOrderDBManager.getGoogleOrderByOrderSn(Constant.activity, unpaid));
        // get_payment stays 0: the unpaid order is kept but not completed on the server.
        assertEquals(0, server.getOrder(unpaid).optInt("get_payment"));
    }

    @Test
    public void anUnpaidOrderOlderThanADayIsDroppedAndAFreshOneKept() throws Exception {
        PayGame.start(127);
        String fresh = storedOrder("3");
        // An order the platform no longer knows answers create_time 0: made long ago.
        store("1600000000000001", "com.bravalio.platform.android.host.gb3");

        afterLogin();

        // Dropped because of its age, even though it was never paid.
        TestGame.await("the old order to go", () -> GoogleOrderDBManager.getGoogleOrderByOrderSn(Constant.activity, "1600000000000001") == null);
        assertNotNull(GoogleOrderDBManager.getGoogleOrderByOrderSn(Constant.activity, fresh));
    }
}
