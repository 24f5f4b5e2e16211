/*
 * Checks that an Epic-channel purchase, with Epic pay switched on, opens the platform's web pay
 * page for the order the server created. The game starts and logs in first, because pay runs only
 * after login here. Constant.useEpicPay is forced on around the pay call and restored in a finally
 * block. The test then checks the request code of the started page, the giftbag sent to
 * get_direct_pay_url, and that the order number in the page's URL names a web order on the server.
 */
package xyd.platform.android.epic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.host.GameActivity;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.AccountGame;
import com.bravalio.platform.android.webPay.WebPayActivity;
import com.bravalio.platform.server.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The Epic channel's purchase: the platform's web pay page while the package enables Epic pay. */
@RunWith(RobolectricTestRunner.class)
public class XinydEpicTest {

    private final PlatformServer server = PlatformServer.start();

    @Test
    public void anEpicPurchaseIsPaidOnTheWebPayPage() {
        GameActivity game = AccountGame.start(127, "mode_cn").get();
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.login(login);
        // Pay comes after a finished login, so the test waits for it.
        login.await();
        boolean useEpicPay = Constant.useEpicPay;
        // The flag is static, so its old value is restored in finally even when the wait fails.
        Constant.useEpicPay = true;
        // A one-element array lets the lambda below store the intent it finds, since a lambda
        // cannot assign a local variable.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        try {
            Xinyd.pay(false, "epic", "s1", "gift_epic_1", "", "", "", "", false, 0, "", "", "");
            // getNextStartedActivityForResult consumes the intent it returns, so the first one
            // that is not null is kept for the assertions.
            TestGame.await("web pay page", () -> (started[0] = shadowOf(game).getNextStartedActivityForResult()) != null);
        } finally {
            Constant.useEpicPay = useEpicPay;
        }
        // 1019 is the request code under which the web pay page reports back.
        assertEquals(1019, started[0].requestCode);
        assertEquals(WebPayActivity.class.getName(), started[0].intent.getComponent().getClassName());
        List<JSONObject> requests = server.getRequests("pay/get_direct_pay_url");
        // The newest direct-pay-url request must carry this purchase's giftbag id.
        assertEquals("gift_epic_1", requests.get(requests.size() - 1).optString("giftbag_id"));
        String url = started[0].intent.getStringExtra("url");
        assertTrue(url, url.startsWith(server.baseUrl("pay") + "pay/web?order_sn="));
        assertEquals("web", server.getOrder(url.substring(url.indexOf('=') + 1)).optString("type"));
    }
}
