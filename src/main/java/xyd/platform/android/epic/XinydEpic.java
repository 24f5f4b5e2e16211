package xyd.platform.android.epic;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.pay.model.PayOrder;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The Epic channel (pay code and tp code "epic"). Epic has no login or store on the device, so
 * both go through the platform's web pages: the login is the browser login of tp_code epic, which
 * comes back through Xinyd.xinydOnNewIntent, and a purchase opens the web pay page while the
 * package enables Epic pay (use_epic_pay), else it falls back to the Google Play purchase.
 */
public class XinydEpic {

    private static XinydEpic instance;

    /**
     * Synchronized so that two threads calling at once still create a single instance.
     */
    public static synchronized XinydEpic getInstance() {
        if (instance == null) {
            instance = new XinydEpic();
        }
        return instance;
    }

    private XinydEpic() {
    }

    public void epicLogin(XinydInterface.onThirdPartyLoginListener listener) {
        XinydThirdPartyUtils.tpLoginInBrowser("epic", listener);
    }

    public void epicPay(String giftbagId) {
        XinydUtils.logD("epicPay giftbagId: " + giftbagId + ", useEpicPay: " + Constant.useEpicPay);
        // Constant.useEpicPay is read on each call, so a change takes effect from the next
        // purchase.
        if (Constant.useEpicPay) {
            // The web pay page needs the current player and purchase extra passed along with the
            // gift bag.
            XinydUtils.getDirectPayUrl(giftbagId, Constant.currentPlayerID, Constant.purchaseExtra);
        } else {
            PayOrder order = new PayOrder();
            order.setGiftbagId(giftbagId);
            PayRequestUtils.googleStorePayMode(order, false);
        }
    }
}
