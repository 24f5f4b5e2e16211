/*
 * Checks how the Play Points path handles purchases Google Play hands to BillingHelper. The test
 * digs the purchase listener BillingHelper registered out of the billing client's fields, then
 * calls onPurchasesUpdated directly with built purchases, as the billing library would. Each
 * consume attempt that fails shows a toast, so the toast count tells how many Play Points products
 * were tried; the completion call count shows no order was completed along the way.
 */
package com.bravalio.platform.android.google.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayGame;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Play Points: the purchases Google Play hands the SDK's purchase listener are scanned for products
 * ending in "rew", which are consumed as Play Points rewards. With no billing service the consume
 * is refused, which the SDK reports as a disconnected service (code 1001); other products are left
 * alone.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

    /** The purchase listener BillingHelper gave the billing library, found where the library keeps it. */
    private static PurchasesUpdatedListener purchaseListener(BillingHelper helper) throws Exception {
        // The billing client is private to BillingHelper, so it is read by reflection.
        Field client = BillingHelper.class.getDeclaredField("mBillingClient");
        client.setAccessible(true);
        // An identity set, so objects are told apart by reference even when equals is overridden,
        // and cycles in the object graph do not loop forever.
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        ArrayDeque<Object> queue = new ArrayDeque<>();
        // Breadth-first search over the fields of objects reachable from the client.
        queue.add(client.get(helper));
        while (!queue.isEmpty()) {
            Object o = queue.poll();
            // Checked before the package filter, so the listener is returned even though its class
            // lives outside the billing library.
            if (o instanceof PurchasesUpdatedListener) {
                return (PurchasesUpdatedListener) o;
            }
            // Only billing library objects are opened up; anything else is a dead end unless it is
            // the listener itself.
            if (!seen.add(o) || !o.getClass().getName().startsWith("com.android.billingclient")) {
                continue;
            }
            // Walks up the superclasses too, since the listener may be held in a field declared by
            // a parent class.
            for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    // Static fields belong to no one instance and primitives cannot hold the
                    // listener, so both are skipped.
                    if (!Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
                        f.setAccessible(true);
                        Object value = f.get(o);
                        if (value != null) {
                            queue.add(value);
                        }
                    }
                }
            }
        }
        // Nothing found; the test fails at its assertNotNull.
        return null;
    }

    /** Toasts shown so far; each refused consume shows "<unknown error>[1001]". */
    private static int toasts() {
        // Toasts are posted to the main looper, so it is run until idle before counting.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.shownToastCount();
    }

    @Test
    public void onlyProductsEndingInRewAreConsumedAsPlayPoints() throws Exception {
        PayGame.start(127);
        BillingHelper helper = BillingHelper.getInstance(Constant.activity, true);
        PurchasesUpdatedListener listener = purchaseListener(helper);
        assertNotNull(listener);
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // The completion count before the purchases, to prove none are added.
        int completions = PlatformServer.start().getRequests("complete_google_order_new").size();
        // Clears toasts from starting the game, so counts start at 0.
        ShadowToast.reset();

        listener.onPurchasesUpdated(ok, List.of(PayGame.purchase("com.bravalio.platform.android.host.gb1", "GPA.7001")));
        // gb1 does not end in "rew", so it is left alone and no consume is tried.
        assertEquals(0, toasts());

        listener.onPurchasesUpdated(ok, List.of(PayGame.purchase("com.bravalio.platform.android.host.gb1", "GPA.7002"),
                PayGame.purchase("com.bravalio.platform.android.host.points100rew", "GPA.7003")));
        // Of the two purchases only points100rew is consumed; the refused consume shows one toast.
        assertEquals(1, toasts());
        assertEquals(XinydUtils.getMessage("unknown_error") + "[1001]", ShadowToast.getTextOfLatestToast());
        // No order completion call was made for either purchase.
        assertEquals(completions, PlatformServer.start().getRequests("complete_google_order_new").size());
    }
}
