/*
 * Stand-in for the platform server (the SDK's own backend, which can't be had here): orders and
 * Google Play product data, refill orders, special (already paid) orders and the web pay page.
 *
 * create_order (apis/sdk/create_order; alias create_subscription, which forces is_subs) is the
 * order creation the missing pay.utils.PayRequestUtils is to call before XinydGooglePay.pay:
 *   sends   giftbag_id (required), uid (or the session's), server_id, player_id, channel_id, extra,
 *           currency_amount, currency_unit, is_subs ("1"/"true" for a subscription)
 *   answers data {order_sn, third_product_id, price}: third_product_id is the Google product id,
 *           "<package_name with non [a-z0-9._] as _>.gb<giftbag_id>" (".sub<giftbag_id>" for
 *           subscriptions); price is the USD price of the giftbag's tier.
 *   errors  2001 giftbag_id missing, 1101 unknown uid.
 * Orders then move: created (get_payment 0) -> paid (complete_google_order_new /
 * complete_google_subscription with a purchase whose productId matches; -100 for an unknown
 * order, another product or another purchase) -> delivered. check_order_status reports them.
 * Catalog: giftbags 1-5, subscriptions 101-102 and refill giftbags 201-203 of every package, plus
 * any giftbag ordered; price tier by giftbag number: 0.99, 1.99, 4.99, 9.99, 19.99, 49.99, 99.99.
 */
package com.bravalio.platform.server;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class PayApis {

    private static final String[] GIFTBAGS = {"1", "2", "3", "4", "5"};
    private static final String[] SUBSCRIPTIONS = {"101", "102"};
    private static final String[] REFILLS = {"201", "202", "203"};
    private static final String[] PRICES = {"0.99", "1.99", "4.99", "9.99", "19.99", "49.99", "99.99"};

    private final PlatformServer s;
    private final State st;

    PayApis(PlatformServer server) {
        s = server;
        st = server.state;
        s.api("create_order", c -> createOrder(c, c.str("is_subs").equals("1") || c.str("is_subs").equals("true")));
        s.api("create_subscription", c -> createOrder(c, true));
        s.api("get_package_google_product", this::products);
        s.api("complete_google_order_new", c -> complete(c, false));
        s.api("complete_google_subscription", c -> complete(c, true));
        s.api("check_order_status", this::checkOrders);
        s.api("pay/get_direct_pay_url", this::directPayUrl);
        s.api("query_refill_giftbags", this::refillGiftbags);
        s.api("create_refill_order", this::createRefillOrder);
        s.api("check_special_order", this::checkSpecialOrder);
        s.api("offer_special_order", this::offerSpecialOrder);
        s.page("pay/web", false, this::webPayPage);
        s.page("pay/web_confirm", false, this::webPayConfirm);
    }

    // ---- catalog ----

    static String productPrefix(String pkg) {
        return pkg.toLowerCase().replaceAll("[^a-z0-9._]", "_");
    }

    static String productId(String pkg, String giftbagId, boolean subs) {
        return productPrefix(pkg) + (subs ? ".sub" : ".gb") + giftbagId.toLowerCase().replaceAll("[^a-z0-9_]", "_");
    }

    static int tier(String giftbagId) {
        try {
            return (Integer.parseInt(giftbagId) - 1 + PRICES.length * 1000) % PRICES.length;
        } catch (NumberFormatException e) {
            return Math.abs(giftbagId.hashCode()) % PRICES.length;
        }
    }

    static String price(String giftbagId) {
        return PRICES[tier(giftbagId)];
    }

    // ---- orders ----

    private JSONObject newOrder(Call c, String type, String uid, String giftbagId, boolean subs) throws Exception {
        if (giftbagId.isEmpty()) {
            throw PlatformServer.fail(2001, "giftbag_id required");
        }
        String sn = String.valueOf(State.now()) + String.format("%05d", ++st.seq % 100000);
        JSONObject o = new JSONObject();
        o.put("order_sn", sn).put("type", type).put("uid", uid).put("giftbag_id", giftbagId)
                .put("package_name", c.str("package_name")).put("player_id", c.str("player_id"))
                .put("server_id", c.str("server_id")).put("is_subs", subs ? 1 : 0)
                .put("third_product_id", productId(c.str("package_name"), giftbagId, subs)).put("price", price(giftbagId))
                .put("create_time", State.now()).put("get_payment", 0).put("delivered", 0);
        for (String k : new String[]{"channel_id", "extra", "currency_amount", "currency_unit", "platform_type"}) {
            if (!c.str(k).isEmpty()) {
                o.put(k, c.str(k));
            }
        }
        st.orders.put(sn, o);
        return o;
    }

    /** create_order / create_subscription: see the top of this file for what is sent and answered. */
    private JSONObject createOrder(Call c, boolean subs) throws Exception {
        State.User u = s.account.caller(c, "uid");
        JSONObject o = newOrder(c, "google", u.uid, c.str("giftbag_id"), subs);
        return InitApis.data(new JSONObject().put("order_sn", o.getString("order_sn"))
                .put("third_product_id", o.getString("third_product_id")).put("price", o.getString("price")));
    }

    /** Marks an order paid (once); delivered says whether the items already reached the player. */
    boolean markPaid(String orderSn, boolean delivered) {
        JSONObject o = st.orders.get(orderSn);
        if (o == null) {
            return false;
        }
        try {
            if (o.optInt("get_payment") == 0) {
                o.put("get_payment", 1).put("pay_amount", o.getString("price")).put("paid_time", State.now());
                String uid = o.optString("uid");
                if (!uid.isEmpty()) {
                    st.backendEvents.computeIfAbsent(uid, k -> new JSONArray()).put(new JSONObject()
                            .put("event_name", o.optInt("is_subs") == 1 ? "subscribe" : "purchase")
                            .put("event_value", new JSONObject().put("value", o.getString("price")).put("currency", "USD")
                                    .put("order_sn", orderSn).put("item_id", o.getString("third_product_id")).toString()));
                }
            }
            if (delivered) {
                o.put("delivered", 1);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private JSONObject products(Call c) throws Exception {
        String type = c.str("product_type");
        boolean subs = type.equals("subscription");
        if (!subs && !type.equals("giftbag")) {
            throw PlatformServer.fail(2007, "product_type must be giftbag or subscription");
        }
        String pkg = c.str("package_name");
        JSONArray data = new JSONArray();
        Set<String> seen = new LinkedHashSet<>(Arrays.asList(subs ? SUBSCRIPTIONS : GIFTBAGS));
        for (JSONObject o : st.orders.values()) {
            if (o.optString("package_name").equals(pkg) && o.optInt("is_subs") == (subs ? 1 : 0) && o.optString("type").equals("google")) {
                seen.add(o.optString("giftbag_id"));
            }
        }
        for (String id : seen) {
            data.put(new JSONObject().put("giftbag_id", id).put("third_product_id", productId(pkg, id, subs))
                    .put("price_level", String.valueOf(tier(id) + 1)).put("price", price(id)));
        }
        return InitApis.data(data);
    }

    private JSONObject complete(Call c, boolean subsEndpoint) throws Exception {
        String sn = c.str("order_sn");
        String tradeseq = c.str("tradeseq");
        if (sn.isEmpty() || tradeseq.isEmpty() || c.str("purchase").isEmpty()) {
            throw PlatformServer.fail(2003, "order_sn, tradeseq and purchase required");
        }
        JSONObject purchase = c.obj("purchase");
        String product = purchase.optString("productId");
        if (product.isEmpty() && purchase.optJSONArray("productIds") != null) {
            product = purchase.optJSONArray("productIds").optString(0);
        }
        if (sn.equals("PLAY_POINTS")) {                       // Play Points reward, no order of ours
            JSONObject o = null;
            for (JSONObject x : st.orders.values()) {
                o = tradeseq.equals(x.optString("tradeseq")) ? x : o;
            }
            if (o == null) {
                State.User u = st.users.get(c.str("uid"));
                o = newOrder(c, "play_points", u == null ? "" : u.uid, product.isEmpty() ? "play_points" : product, false);
                o.put("third_product_id", product).put("tradeseq", tradeseq);
                markPaid(o.getString("order_sn"), true);
            }
            return InitApis.data(new JSONObject().put("order_sn", o.getString("order_sn")).put("get_payment", 1));
        }
        JSONObject o = st.orders.get(sn);
        if (o == null) {
            throw PlatformServer.fail(-100, "order not found: " + sn);
        }
        if (!product.isEmpty() && !product.equals(o.optString("third_product_id"))) {
            throw PlatformServer.fail(-100, "purchase is for " + product + ", order is for " + o.optString("third_product_id"));
        }
        if ((o.optInt("is_subs") == 1) != subsEndpoint) {
            throw PlatformServer.fail(-100, subsEndpoint ? "order is not a subscription" : "order is a subscription");
        }
        if (o.optInt("get_payment") == 1 && !tradeseq.equals(o.optString("tradeseq"))) {
            throw PlatformServer.fail(-100, "order already completed by another purchase");
        }
        for (JSONObject x : st.orders.values()) {
            if (x != o && tradeseq.equals(x.optString("tradeseq"))) {
                throw PlatformServer.fail(-100, "purchase already used by order " + x.optString("order_sn"));
            }
        }
        o.put("tradeseq", tradeseq).put("purchase", c.str("purchase")).put("signature", c.str("signature"))
                .put("price_amount_micros", c.str("price_amount_micros")).put("price_currency_code", c.str("price_currency_code"));
        markPaid(sn, true);
        return InitApis.data(new JSONObject().put("order_sn", sn).put("get_payment", 1));
    }

    /** check_order_status {order_list} -> top-level order_check_res; unknown orders: get_payment 0, create_time "0". */
    private JSONObject checkOrders(Call c) throws Exception {
        JSONArray list = c.array("order_list");
        if (list == null) {
            throw PlatformServer.fail(2005, "order_list must be a JSON array");
        }
        JSONArray res = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            String sn = list.optString(i);
            JSONObject o = st.orders.get(sn);
            res.put(new JSONObject().put("order_sn", sn).put("get_payment", o == null ? 0 : o.optInt("get_payment"))
                    .put("pay_amount", o == null ? "0" : o.optString("pay_amount", "0"))
                    .put("create_time", o == null ? "0" : String.valueOf(o.optLong("create_time"))));
        }
        return new JSONObject().put("order_check_res", res);
    }

    /** pay/get_direct_pay_url -> a web order and data.url of its pay page on the pay host. */
    private JSONObject directPayUrl(Call c) throws Exception {
        State.User u = s.account.caller(c, "uid");
        JSONObject o = newOrder(c, "web", u.uid, c.str("giftbag_id"), false);
        return InitApis.data(new JSONObject().put("url", s.baseUrl("pay") + "pay/web?order_sn=" + o.getString("order_sn"))
                .put("order_sn", o.getString("order_sn")));
    }

    private boolean refillBought(String playerId, String giftbagId) {
        for (JSONObject o : st.orders.values()) {
            if (o.optString("type").equals("refill") && o.optString("player_id").equals(playerId)
                    && o.optString("giftbag_id").equals(giftbagId) && o.optInt("get_payment") == 1) {
                return true;
            }
        }
        return false;
    }

    /** query_refill_giftbags -> data {player_id, giftbags: [{giftbag_id, third_product_id, price, bought}]}. */
    private JSONObject refillGiftbags(Call c) throws Exception {
        String player = c.str("player_id");
        if (player.isEmpty()) {
            throw PlatformServer.fail(2008, "player_id required");
        }
        JSONArray list = new JSONArray();
        for (String id : REFILLS) {
            list.put(new JSONObject().put("giftbag_id", id).put("third_product_id", productId(c.str("package_name"), id, false))
                    .put("price", price(id)).put("bought", refillBought(player, id)));
        }
        return InitApis.data(new JSONObject().put("player_id", player).put("giftbags", list));
    }

    private JSONObject createRefillOrder(Call c) throws Exception {
        State.User u = s.account.caller(c, "pay_user_id");
        String gb = c.str("giftbag_id");
        if (c.str("player_id").isEmpty()) {
            throw PlatformServer.fail(2008, "player_id required");
        }
        if (refillBought(c.str("player_id"), gb)) {
            throw PlatformServer.fail(2006, "refill giftbag " + gb + " already bought");
        }
        JSONObject o = newOrder(c, "refill", u.uid, gb, false);
        return InitApis.data(new JSONObject().put("order_sn", o.getString("order_sn"))
                .put("third_product_id", o.getString("third_product_id")).put("price", o.getString("price")));
    }

    /** check_special_order -> top-level order_sn of the oldest paid but undelivered order of uid and giftbag, and order_nums. */
    private JSONObject checkSpecialOrder(Call c) throws Exception {
        State.User u = s.account.caller(c, "uid");
        String first = "";
        int n = 0;
        for (JSONObject o : st.orders.values()) {
            if (o.optString("uid").equals(u.uid) && o.optString("giftbag_id").equals(c.str("giftbag_id"))
                    && o.optInt("get_payment") == 1 && o.optInt("delivered") == 0) {
                first = first.isEmpty() ? o.optString("order_sn") : first;
                n++;
            }
        }
        return new JSONObject().put("order_sn", first).put("order_nums", n);
    }

    private JSONObject offerSpecialOrder(Call c) throws Exception {
        State.User u = s.account.caller(c, "uid");
        JSONObject o = st.orders.get(c.str("order_sn"));
        if (o == null || !o.optString("uid").equals(u.uid) || !o.optString("giftbag_id").equals(c.str("giftbag_id"))) {
            throw PlatformServer.fail(2009, "no such order for this account and giftbag");
        }
        if (o.optInt("get_payment") != 1 || o.optInt("delivered") == 1) {
            throw PlatformServer.fail(2010, "order is not waiting to be offered");
        }
        o.put("delivered", 1);
        return InitApis.data(new JSONObject().put("order_sn", o.getString("order_sn")));
    }

    // ---- web pay page (WebPayActivity, JS bridge "android") ----

    /**
     * pay/web?order_sn: calls android.closeLoadingView and android.changeTitle when loaded; #pay_web
     * pays on the web (pay/web_confirm), #pay_google calls android.googleStorePay(giftbag_id),
     * #close calls android.closeAndJumpTo("").
     */
    private void webPayPage(Call c) {
        JSONObject o = st.orders.get(c.q("order_sn"));
        if (o == null) {
            c.html(404, Html.page("Order not found", "<p>No order " + Html.esc(c.q("order_sn")) + ".</p>"));
            return;
        }
        String gb = o.optString("giftbag_id");
        String sn = o.optString("order_sn");
        boolean paid = o.optInt("get_payment") == 1;
        String body = "<p id=\"order\">Order " + Html.esc(sn) + ": giftbag " + Html.esc(gb) + ", " + o.optString("price") + " USD</p>\n"
                + "<p id=\"status\">" + (paid ? "paid" : "waiting for payment") + "</p>\n"
                + "<p><a id=\"pay_web\" href=\"/pay/web_confirm?order_sn=" + Html.enc(sn) + "\">Pay " + o.optString("price") + " USD</a></p>\n"
                + "<p><a id=\"pay_google\" href=\"javascript:googlePay()\">Pay with Google Play</a></p>\n"
                + "<p><a id=\"close\" href=\"javascript:closePage()\">Close</a></p>\n"
                + "<script>\n"
                + "function googlePay() { if (window.android) android.googleStorePay(" + JSONObject.quote(gb) + "); }\n"
                + "function closePage() { if (window.android) android.closeAndJumpTo(\"\"); }\n"
                + "window.onload = function () { if (window.android) { android.closeLoadingView(\"\"); android.changeTitle(\"Shop\"); } };\n"
                + "</script>";
        c.html(200, Html.page("Shop", body));
    }

    /** pay/web_confirm?order_sn: pays the web order (delivered by the game server) and closes with the result. */
    private void webPayConfirm(Call c) throws Exception {
        JSONObject o = st.orders.get(c.q("order_sn"));
        if (o == null || !o.optString("type").equals("web")) {
            c.html(404, Html.page("Order not found", "<p>No web order " + Html.esc(c.q("order_sn")) + ".</p>"));
            return;
        }
        markPaid(o.getString("order_sn"), true);
        String result = new JSONObject().put("type", "pay_success").put("order_sn", o.getString("order_sn"))
                .put("giftbag_id", o.optString("giftbag_id")).toString();
        c.html(200, Html.page("Payment done", "<p id=\"status\">paid</p>\n<pre id=\"result\">" + Html.esc(result) + "</pre>\n"
                + "<script>window.onload = function () { if (window.android) android.closeAndJumpTo(" + JSONObject.quote(result) + "); };</script>"));
    }
}
