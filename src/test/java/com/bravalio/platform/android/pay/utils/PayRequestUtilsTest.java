package com.bravalio.platform.android.pay.utils;

import static org.junit.Assert.assertEquals;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.pay.PayGame;
import com.bravalio.platform.server.PlatformServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Google Play purchases as the game starts them: the order is made on the platform with what the
 * game passed, then Google Play is asked, which on these machines has no Play Store, so the game
 * hears a connection failure (opCode 44, stage ids 1007.. for items, 1100.. for subscriptions).
 */
@RunWith(RobolectricTestRunner.class)
public class PayRequestUtilsTest {

    private final PlatformServer server = PlatformServer.start();
    private int ordersBefore;
    private int subscriptionsBefore;

    @Before
    public void startGame() {
        PayGame.start(138);
        // Counted after start, so lastRequest waits for an order made by the test itself.
        ordersBefore = server.getRequests("create_order").size();
        subscriptionsBefore = server.getRequests("create_subscription").size();
    }

    /**
     * Waits for a request newer than the count, then returns the newest.
     */
    private JSONObject lastRequest(String api, int before) {
        TestGame.await(api, () -> server.getRequests(api).size() > before);
        List<JSONObject> requests = server.getRequests(api);
        return requests.get(requests.size() - 1);
    }

    @Test
    public void unityGoogleStorePayMakesTheOrderThenMeetsNoPlayStore() {
        // serverID, giftbagID, channelID and extra reach the order as server_id, giftbag_id,
        // channel_id and extra.
        Xinyd.unityCallSdk("googleStorePay", "{\"serverID\":\"s7\",\"giftbagID\":\"3\",\"channelID\":\"ch9\",\"extra\":\"button2\"}");

        JSONObject failed = TestGame.awaitUnityMessage(44);
        assertEquals("payFailed", failed.optString("type"));
        assertEquals("CONNECT_GOOGLE_FAIL", failed.optString("errorMsg"));
        // An item-stage id (1007..), as the order was made and only Google Play failed.
        assertEquals(1012, failed.optInt("errorCode"));
        JSONObject order = lastRequest("create_order", ordersBefore);
        assertEquals("3", order.optString("giftbag_id"));
        assertEquals("s7", order.optString("server_id"));
        assertEquals("ch9", order.optString("channel_id"));
        assertEquals("button2", order.optString("extra"));
        assertEquals(Constant.currentUser.getUserID(), order.optString("uid"));
    }

    @Test
    public void paySendsTheGameCurrencyWithTheOrder() {
        // By position: isSubs, pay code, server, giftbag, name, default price, Google currency,
        // Google price, web pay, currency amount, currency unit, channel, extra.
        Xinyd.pay(false, "google", "s2", "4", "Gems", "", "", "", false, 300, "gem", "ch1", "");

        assertEquals("CONNECT_GOOGLE_FAIL", TestGame.awaitUnityMessage(44).optString("errorMsg"));
        JSONObject order = lastRequest("create_order", ordersBefore);
        assertEquals("4", order.optString("giftbag_id"));
        assertEquals("300", order.optString("currency_amount"));
        assertEquals("gem", order.optString("currency_unit"));
    }

    @Test
    public void buySubscriptionMakesASubscriptionOrder() {
        Xinyd.buySubscription("s1", "101", "", "");

        JSONObject failed = TestGame.awaitUnityMessage(44);
        assertEquals("CONNECT_GOOGLE_FAIL", failed.optString("errorMsg"));
        // A subscription-stage id (1100..).
        assertEquals(1105, failed.optInt("errorCode"));
        assertEquals("101", lastRequest("create_subscription", subscriptionsBefore).optString("giftbag_id"));
        // A subscription makes no item order.
        assertEquals(ordersBefore, server.getRequests("create_order").size());
    }

    @Test
    public void anOrderThePlatformRefusesEndsAsCreateOrderFail() {
        // Toast count reset so the assertion covers this test only.
        ShadowToast.reset();
        // With the other arguments empty the platform refuses the order, so the failure comes
        // before Google Play is asked.
        Xinyd.googleStorePay("s1", "", "", "");

        JSONObject failed = TestGame.awaitUnityMessage(44);
        assertEquals("CREATE_ORDER_FAIL", failed.optString("errorMsg"));
        assertEquals(1009, failed.optInt("errorCode"));
        // Game 138 shows no toasts of its own.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
