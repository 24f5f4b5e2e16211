/*
 * Runs the init call, Xinyd.getGamePackageInfomation, against a PlatformServer and checks what it
 * leaves in Constant and XinydConfig, plus afterLogin's pass over stored orders. Each test goes
 * through requestPackageInfo, which blocks until one of the two listener callbacks fills outcome.
 * It then counts the requests the server recorded per API to prove how many calls were made.
 * Global state that a test bends, such as the package name or the platform URL list, is put back
 * in a finally block so later tests in the same process see the usual set-up.
 */
package com.bravalio.platform.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.server.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The init call (Xinyd.getGamePackageInfomation) against the platform server stand-in: what the
 * SDK takes from its answer, its error path and the fall-back to the platform's next URL; and
 * afterLogin's check of the orders stored on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class XinydConfigTest {

    private final PlatformServer server = PlatformServer.start();
    private final AtomicReference<String> outcome = new AtomicReference<>();

    @Before
    public void launch() {
        TestGame.launch();
        // These flags are static, so values left by an earlier test would otherwise carry into
        // this one.
        XinydConfig.isGetGamePackageInfoFinished = false;
        XinydConfig.isGetGamePackageInfoing = false;
    }

    @After
    public void forgetSession() {
        // Replaces the current user with an empty one so a session made by one test does not leak
        // into the next.
        Constant.currentUser = new XinydUser();
    }

    private void requestPackageInfo() {
        Xinyd.getGamePackageInfomation(new XinydInterface.onGetGamePackageInfoListener() {
            @Override
            public void onSuccessed() {
                outcome.set("success");
            }

            @Override
            public void onFailed() {
                outcome.set("failed");
            }
        });
        // The listener may run off the test thread, so the answer is passed through an
        // AtomicReference and polled until it is set.
        TestGame.await("the init answer", () -> outcome.get() != null);
    }

    private JSONObject lastRequest(String api) {
        List<JSONObject> requests = server.getRequests(api);
        // Throws if the API was never called, so callers use it only after a request was made.
        return requests.get(requests.size() - 1);
    }

    @Test
    public void initAnswerGivesDeviceIdAttributeLanguageAndPackageInfo() {
        // A device the platform has not seen, without an id or attribute language of its own.
        Constant.deviceID = "";
        Constant.attributeLang = "";
        int before = server.getRequests("init").size();

        requestPackageInfo();

        assertEquals("success", outcome.get());
        assertEquals(before + 1, server.getRequests("init").size());
        JSONObject sent = lastRequest("init");
        assertEquals(Constant.packageName, sent.optString("package_name"));
        assertTrue(Constant.deviceID.startsWith("dev"));
        assertEquals("en_US", Constant.attributeLang);
        assertTrue(Constant.isNewInstall);
        assertEquals("https://mhome." + server.getDomain() + "/", Constant.gameDomain);
        assertEquals("USD", Constant.googlePaymentCurrency);
        assertEquals(Constant.packageName, Constant.googleSKU);
        assertTrue(XinydConfig.isGetGamePackageInfoFinished);
        assertFalse(XinydConfig.isGetGamePackageInfoing);
        // Third-party set-up after the answer reports the analytics instance id under that device.
        TestGame.await("update_device_info", () -> server.getRequests("update_device_info").stream()
                .anyMatch(r -> r.optString("device_id").equals(Constant.deviceID) && !r.optString("app_instance_id").isEmpty()));
    }

    @Test
    public void anErrorAnswerShowsItsMessageAndFails() {
        String packageName = Constant.packageName;
        // With an empty package name the server answers an error whose message is "package_name
        // required", which the SDK then shows as a toast.
        Constant.packageName = "";
        try {
            requestPackageInfo();
        } finally {
            Constant.packageName = packageName;
        }

        assertEquals("failed", outcome.get());
        TestGame.await("the error toast", () -> "package_name required".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(XinydConfig.isGetGamePackageInfoFinished);
        assertFalse(XinydConfig.isGetGamePackageInfoing);
    }

    @Test
    public void anUnreachablePrimaryHostFallsBackToTheNextPlatformUrl() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port from the system, and closing the socket at once leaves a
        // port nothing listens on, so a request to it fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String dead = "https://mhome.platform.test:" + closedPort + "/";
        String orig = server.baseUrl("mhomeorig");
        // The dead URL is first in the platform's list and the server's mhomeorig URL second, so a
        // fall-back has to move on to the second entry.
        XinydConfig.platformMap.put(Constant.platformName, new ArrayList<>(Arrays.asList(dead, orig)));
        Constant.platformURL = dead;
        Constant.networkRetry = true;
        int before = server.getRequests("init").size();
        try {
            requestPackageInfo();
        } finally {
            // Rebuilds the platform URL list from the server domain, undoing the put above whether
            // or not the request succeeded.
            XinydConfig.initPlatformURLs(Constant.platformName, server.getDomain());
        }

        assertEquals("success", outcome.get());
        assertEquals(orig, Constant.platformURL);
        // Only one init is counted because the request to the closed port never reached the
        // server.
        assertEquals(before + 1, server.getRequests("init").size());
    }

    private JSONObject call(String api, Map<String, String> params) throws Exception {
        // Calls the platform API directly through XinydNetwork, without the SDK's listeners, and
        // parses the raw answer as JSON.
        return new JSONObject(XinydNetwork.makeRequest(Constant.platformURL, params, api));
    }

    private void storeOrder(String orderSn) {
        // Stores the order with empty user and player ids and the host's gb1 SKU under the given
        // order number.
        GoogleOrderDBManager.insertGoogleOrder(Constant.activity, new GoogleOrder("", "", orderSn,
                Constant.packageName + ".gb1", "", "", 3, "", "", "inapp"));
    }

    private boolean stored(String orderSn) {
        return GoogleOrderDBManager.getGoogleOrderByOrderSn(Constant.activity, orderSn) != null;
    }

    @Test
    public void afterLoginRemovesPaidAndExpiredOrdersAndKeepsFreshUnpaidOnes() throws Exception {
        Map<String, String> anony = new HashMap<>();
        anony.put("tp_code", "anonymous");
        // Init runs first so the SDK's network set-up from the init answer is in place for the
        // direct calls below.
        requestPackageInfo();
        String uid = call("anony", anony).getString("uid");
        String[] created = new String[2];
        for (int i = 0; i < 2; i++) {
            Map<String, String> order = new HashMap<>();
            order.put("uid", uid);
            order.put("giftbag_id", "1");
            created[i] = call("create_order", order).getJSONObject("data").getString("order_sn");
        }
        String paid = created[0];
        String unpaid = created[1];
        // An order number the server never issued, with a nanoTime suffix that keeps it different
        // from run to run. afterLogin is expected to drop it as expired.
        String unknown = "9" + System.nanoTime();
        server.markOrderPaid(paid);
        storeOrder(paid);
        storeOrder(unpaid);
        storeOrder(unknown);
        // The inserts are awaited, so all three rows are in place before afterLogin reads them.
        TestGame.await("the stored orders", () -> stored(paid) && stored(unpaid) && stored(unknown));
        int checks = server.getRequests("check_order_status").size();

        Xinyd.afterLogin(uid);

        TestGame.await("paid and expired orders removed", () -> !stored(paid) && !stored(unknown));
        assertTrue(stored(unpaid));
        List<JSONObject> requests = server.getRequests("check_order_status");
        // afterLogin sends exactly one check_order_status request, and its order_list carries
        // every stored order.
        assertEquals(checks + 1, requests.size());
        JSONArray sent = new JSONArray(requests.get(requests.size() - 1).getString("order_list"));
        List<String> sentOrders = new ArrayList<>();
        for (int i = 0; i < sent.length(); i++) {
            sentOrders.add(sent.getString(i));
        }
        assertTrue(sentOrders.containsAll(Arrays.asList(paid, unpaid, unknown)));
        // Removes the only row this test leaves behind, the fresh unpaid order.
        GoogleOrderDBManager.deleteGoogleOrder(Constant.activity, unpaid);
    }
}
