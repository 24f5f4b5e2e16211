/*
 * Tests the web pay flow under Robolectric. Each test starts a pay game and calls Xinyd.pay with
 * web pay on. It then takes the pay page activity the game started for result and builds that
 * activity from the same intent. The test drives the page through its JavaScript bridge or its
 * views, and hands results back to the game with receiveResult. Outcomes are checked against the
 * platform server's recorded orders and requests, Unity messages, toasts and the listener log in
 * heard, all of which are fresh for each test instance.
 */
package com.bravalio.platform.android.webPay;

import static com.bravalio.platform.android.helper.HelpScreens.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.host.GameActivity;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.pay.PayGame;
import com.bravalio.platform.server.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Web pay: Xinyd.pay with web pay on opens the platform's pay page (request 1019); the page talks
 * back through the JavaScript bridge "android", whose calls are made here as the page makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPayActivityTest {

    /**
     * Serves the pay page's base URL and records orders and requests, which the tests read through
     * getOrder and getRequests.
     */
    private final PlatformServer server = PlatformServer.start();
    /**
     * Holds the web pay listener's callbacks in the order they arrive, as "closed" or "jump "
     * followed by the URL.
     */
    private final List<String> heard = new ArrayList<>();

    /** Starts web pay for a giftbag and returns the request the game made for the pay page. */
    private ShadowActivity.IntentForResult openWebPay(GameActivity game, String giftbagId) {
        // Registered before pay is called, so results the game later receives from the page reach
        // heard.
        Xinyd.setOnCloseWebPayActivityListener(new XinydInterface.onCloseWebPayActivityListener() {
            @Override
            public void onClosed() {
                heard.add("closed");
            }

            @Override
            public void onJumpTo(String url) {
                heard.add("jump " + url);
            }
        });
        // By position: isSubs, pay code, server, giftbag, name, default price, Google currency,
        // Google price, web pay, currency amount, currency unit, channel, extra.
        Xinyd.pay(false, "google", "s1", giftbagId, "", "", "", "", true, 0, "", "", "");
        // Only peeks while polling, then takes the queued start with get, which removes it from
        // the queue.
        TestGame.await("the pay page", () -> shadowOf(game).peekNextStartedActivityForResult() != null);
        return shadowOf(game).getNextStartedActivityForResult();
    }

    /**
     * Returns the object the page registered under the name "android" on the WebView found among
     * its views.
     */
    private static WebPayActivity.JavaScriptinterface bridge(WebPayActivity page) {
        WebView webView = find(page.getWindow().getDecorView(), WebView.class);
        return (WebPayActivity.JavaScriptinterface) shadowOf(webView).getJavascriptInterface("android");
    }

    @Test
    public void thePayPageOpensAndItsGooglePlayButtonOrdersOnGooglePlay() {
        GameActivity game = PayGame.start(138);
        ShadowActivity.IntentForResult started = openWebPay(game, "2");
        assertEquals(1019, started.requestCode);
        assertEquals(WebPayActivity.class.getName(), started.intent.getComponent().getClassName());

        WebPayActivity page = Robolectric.buildActivity(WebPayActivity.class, started.intent).setup().get();
        WebView webView = find(page.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl("pay") + "pay/web?order_sn="));
        // The order serial is everything after the first '=' in the loaded URL.
        JSONObject webOrder = server.getOrder(url.substring(url.indexOf('=') + 1));
        assertEquals("2", webOrder.optString("giftbag_id"));

        // What the page does once loaded, then its "Pay with Google Play" link.
        WebPayActivity.JavaScriptinterface android = bridge(page);
        // The two calls the page makes once it has loaded.
        android.closeLoadingView("");
        android.changeTitle("Shop");
        // Awaited rather than asserted at once, so the title change has time to reach the
        // TextView.
        TestGame.await("the page's title", () -> "Shop".contentEquals(find(page.getWindow().getDecorView(), TextView.class).getText()));
        // The loading cover lies over the page, after it.
        assertEquals(View.GONE, ((ViewGroup) webView.getParent()).getChildAt(1).getVisibility());
        // Taken before the button is pressed, so only the order that the press causes is counted.
        int ordersBefore = server.getRequests("create_order").size();
        android.googleStorePay("2");
        TestGame.await("the page to close", page::isFinishing);
        // 1020 is the result that asks the game to order on Google Play.
        assertEquals(1020, shadowOf(page).getResultCode());

        // The game creates the order on the server, then reports a failed Google connection to
        // Unity as message 44.
        shadowOf(game).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("CONNECT_GOOGLE_FAIL", TestGame.awaitUnityMessage(44).optString("errorMsg"));
        List<JSONObject> orders = server.getRequests("create_order");
        // Exactly one new create_order request, and the newest one carries giftbag 2.
        assertEquals(ordersBefore + 1, orders.size());
        assertEquals("2", orders.get(orders.size() - 1).optString("giftbag_id"));
    }

    @Test
    public void closingAndJumpingFromThePageReachTheWebPayListener() {
        GameActivity game = PayGame.start(127);
        ShadowActivity.IntentForResult started = openWebPay(game, "1");

        // Each case builds a fresh page from the same intent, because a finished page cannot be
        // reused.
        WebPayActivity jumping = Robolectric.buildActivity(WebPayActivity.class, started.intent).setup().get();
        // With a JSON argument the page closes with 1018, and the listener gets onJumpTo with that
        // JSON.
        bridge(jumping).closeAndJumpTo("{\"menu\":\"vip\"}");
        assertEquals(1018, shadowOf(jumping).getResultCode());
        shadowOf(game).receiveResult(started.intent, 1018, shadowOf(jumping).getResultIntent());

        WebPayActivity closing = Robolectric.buildActivity(WebPayActivity.class, started.intent).setup().get();
        // With an empty argument the same result 1018 reaches the listener as onClosed.
        bridge(closing).closeAndJumpTo("");
        shadowOf(game).receiveResult(started.intent, 1018, shadowOf(closing).getResultIntent());

        WebPayActivity closeButton = Robolectric.buildActivity(WebPayActivity.class, started.intent).setup().get();
        // The title bar holds the back button's area first and the close button's second.
        ViewGroup titleBar = (ViewGroup) find(closeButton.getWindow().getDecorView(), ImageButton.class).getParent().getParent();
        // The second child is the close button's area, so clicking it cancels the page.
        titleBar.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closeButton).getResultCode());
        // A cancelled page carries no data, so an empty Intent is passed; the listener still hears
        // "closed".
        shadowOf(game).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());

        // Order matters: jump, then the two closes, matching the three pages above.
        assertEquals(List.of("jump {\"menu\":\"vip\"}", "closed", "closed"), heard);
    }

    @Test
    public void aPageOfAnotherSiteCannotUseTheBridge() {
        GameActivity game = PayGame.start(127);
        WebPayActivity page = Robolectric.buildActivity(WebPayActivity.class, openWebPay(game, "1").intent).setup().get();
        WebView webView = find(page.getWindow().getDecorView(), WebView.class);
        String payPage = shadowOf(webView).getLastLoadedUrl();

        // Simulates the WebView moving to a foreign host, after which both bridge calls are
        // ignored and the page stays open.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://checkout.other.example/pay", null);
        bridge(page).closeAndJumpTo("");
        bridge(page).googleStorePay("1");
        assertFalse(page.isFinishing());

        // Back on the pay page's own host, the bridge answers again.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, payPage, null);
        bridge(page).closeAndJumpTo("");
        // The same closeAndJumpTo call now finishes the page with 1018.
        assertEquals(1018, shadowOf(page).getResultCode());
    }

    @Test
    public void aPayPageThePlatformRefusesIsNotOpened() {
        GameActivity game = PayGame.start(127);
        // Cleared so that a toast from an earlier test cannot satisfy the wait below.
        ShadowToast.reset();
        // Same call as openWebPay but with an empty giftbag id.
        Xinyd.pay(false, "google", "s1", "", "", "", "", "", true, 0, "", "", "");

        TestGame.await("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("giftbag_id required", ShadowToast.getTextOfLatestToast());
        // Null because the refused request never queued a pay page start.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}
