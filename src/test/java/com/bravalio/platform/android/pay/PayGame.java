package com.bravalio.platform.android.pay;

import static org.junit.Assert.assertEquals;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.host.GameActivity;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.AccountGame;
import com.bravalio.platform.android.login.model.XinydUser;
import com.android.billingclient.api.Purchase;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the example game for the pay jobs: a device of its own with a guest logged in (orders
 * are made for a user), and what a test needs around it: an order made on the platform as the SDK
 * makes it, and a purchase as Google Play hands one over.
 */
public final class PayGame {

    /**
     * Static helpers only.
     */
    private PayGame() {
    }

    /** Game 138 is the one whose Unity side hears the pay results (opCode 44). */
    public static GameActivity start(int gameId) {
        // The "anonymous_only" start lets the login below end as a guest.
        GameActivity game = AccountGame.start(gameId, "anonymous_only").get();
        // One-element array so the anonymous listener can hand its outcome back; a failure keeps
        // code and message so the assertion shows them.
        String[] result = new String[1];
        Xinyd.login(new XinydInterface.onXinydLoginListener() {
            @Override
            public void onSuccessed(XinydUser user) {
                result[0] = "ok";
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                result[0] = "failed " + errorCode + " " + errorMsg;
            }

            @Override
            public void onCanceled() {
                result[0] = "canceled";
            }
        });
        // Waits for any callback, then demands success.
        TestGame.await("guest login", () -> result[0] != null);
        assertEquals("ok", result[0]);
        // Player id follows the user id, e.g. user "42" gives "p42".
        Constant.currentPlayerID = "p" + Constant.currentUser.getUserID();
        // Messages from start and login are dropped so later waits see only the pay job's
        // messages.
        UnityPlayer.sentMessages.clear();
        return game;
    }

    /** data {order_sn, third_product_id, price} of an order made on the platform for the current user. */
    public static JSONObject createOrder(String giftbagId, boolean subs) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("uid", Constant.currentUser.getUserID());
        params.put("giftbag_id", giftbagId);
        // The same URL and API names the SDK uses; subs chooses create_subscription over
        // create_order.
        String res = XinydNetwork.makeRequest(Constant.payPlatformURL, params, subs ? "create_subscription" : "create_order");
        // Throws if the response has no data object.
        return new JSONObject(res).getJSONObject("data");
    }

    /** A purchased purchase of a product, built by the library's public constructor. */
    public static Purchase purchase(String productId, String googleOrderId) throws Exception {
        // purchaseState 0 in this JSON is read by the library as purchased, and acknowledged false
        // leaves it unacknowledged; token and signature follow the order id, e.g. "GPA.1" gives
        // "token-GPA.1".
        JSONObject json = new JSONObject()
                .put("orderId", googleOrderId)
                .put("packageName", Constant.packageName)
                .put("productId", productId)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", "token-" + googleOrderId)
                .put("acknowledged", false);
        return new Purchase(json.toString(), "signature-" + googleOrderId);
    }
}
