/*
 * Checks the refill gift bag calls against the platform server. buyRefill makes a player own a
 * gift bag by posting create_refill_order directly through XinydNetwork, then having the server
 * mark that order paid. After that, queryRefillGiftbags should list the bag as bought and
 * createRefillOrder should refuse it with a toast. For a bag the player does not own, the order is
 * posted with server, player and gift bag, and the purchase then fails with CONNECT_GOOGLE_FAIL.
 */
package com.bravalio.platform.android.utils;

import static org.junit.Assert.assertEquals;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.pay.PayGame;
import com.bravalio.platform.server.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Refill gift bags of a player: listing them, and ordering one, which is then bought on Google
 * Play as a refill order (no Play Store on these machines: the game hears the connection failure).
 */
@RunWith(RobolectricTestRunner.class)
public class XinydUtilsRefillTest {

    private final PlatformServer server = PlatformServer.start();

    /** A refill gift bag the player already bought: ordered on the platform and paid there. */
    private void buyRefill(String playerId, String giftbagId) throws Exception {
        Map<String, String> params = new HashMap<>();
        // This reads Constant.currentUser, so a game must already be started with PayGame.start.
        params.put("pay_user_id", Constant.currentUser.getUserID());
        params.put("player_id", playerId);
        params.put("giftbag_id", giftbagId);
        String res = XinydNetwork.makeRequest(Constant.platformURL, params, "create_refill_order");
        // order_sn is read from the response's data object, and marking that order paid is what
        // makes the bag count as bought.
        server.markOrderPaid(new JSONObject(res).getJSONObject("data").getString("order_sn"));
    }

    @Test
    public void queryRefillGiftbagsListsThePlayersGiftbagsAndWhatHeBought() throws Exception {
        PayGame.start(127);
        buyRefill("p31", "202");
        // On failure the listener stores a "failed" prefix, so the await still ends and the JSON
        // parse below then throws.
        String[] heard = new String[1];

        Xinyd.queryRefillGiftbags("p31", new XinydInterface.onQueryRefillGiftbagsListener() {
            @Override
            public void onSuccess(String msg) {
                heard[0] = msg;
            }

            @Override
            public void onFailed(String error) {
                heard[0] = "failed " + error;
            }
        });

        TestGame.await("the refill gift bags", () -> heard[0] != null);
        JSONObject data = new JSONObject(heard[0]);
        assertEquals("p31", data.getString("player_id"));
        JSONArray giftbags = data.getJSONArray("giftbags");
        // Three gift bags are listed in order: index 1 is 202, bought just above, and index 0 is
        // not bought.
        assertEquals(3, giftbags.length());
        assertEquals("202", giftbags.getJSONObject(1).getString("giftbag_id"));
        assertEquals(true, giftbags.getJSONObject(1).getBoolean("bought"));
        assertEquals(false, giftbags.getJSONObject(0).getBoolean("bought"));
    }

    @Test
    public void createRefillOrderOrdersForThePlayerAndBuysOnGooglePlay() {
        PayGame.start(138);
        int before = server.getRequests("create_refill_order").size();

        // By position: server, player, gift bag.
        Xinyd.createRefillOrder("s3", "p32", "201", null);

        // The server order is created before the Google Play step, and that step fails here with
        // this error.
        assertEquals("CONNECT_GOOGLE_FAIL", TestGame.awaitUnityMessage(44).optString("errorMsg"));
        List<JSONObject> requests = server.getRequests("create_refill_order");
        // Exactly one new create_refill_order request is recorded for this call.
        assertEquals(before + 1, requests.size());
        JSONObject request = requests.get(requests.size() - 1);
        assertEquals("p32", request.optString("player_id"));
        assertEquals("201", request.optString("giftbag_id"));
        assertEquals("s3", request.optString("server_id"));
        // The player of the refill order is kept in Constant.refillOrderPlayerId.
        assertEquals("p32", Constant.refillOrderPlayerId);
    }

    @Test
    public void aRefillGiftbagBoughtBeforeIsRefused() throws Exception {
        PayGame.start(127);
        buyRefill("p33", "203");
        // The reset leaves only toasts from this call for the await below.
        ShadowToast.reset();

        Xinyd.createRefillOrder("s3", "p33", "203", null);

        TestGame.await("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        // The refusal names the gift bag and ends with the code 1005 in brackets.
        assertEquals("refill giftbag 203 already bought[1005]", ShadowToast.getTextOfLatestToast());
    }
}
