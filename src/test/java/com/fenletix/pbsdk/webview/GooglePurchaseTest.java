/*
 * Runs three pay calls against the two-product store, a cancelled one, a completed one and one for
 * a product the store does not list, expecting the codes 311, 2 and 3. Each call first creates an
 * order on the backend with the login token as bearer, whether or not the store purchase
 * completes, and only the completed one is marked paid, confirmed and consumed.
 */
package com.fenletix.pbsdk.webview;

import com.android.billingclient.api.StoreState;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J14: purchase with an order from the backend, confirmed and consumed. */
public class GooglePurchaseTest extends GooglePlayTestBase {

    @Test
    public void cancelledPaidAndUnknownProductPurchases() throws Exception {
        String token = loginWithTwoProducts().getString("token");

        pay("gem_big", "GAME-1"); // the store's default: the user cancels
        assertNotNull(results.toString(), await("311 method_pay", 10000));
        assertEquals(token, backend.lastBearer("/payment/v2/pb/createOrder"));

        StoreState.setNextPurchaseCompletes(true);
        pay("gem_small", "GAME-2");
        String paid = await("2 method_pay", 10000);
        assertNotNull(results.toString(), paid);
        // Orders are listed in creation order, so index 0 is the cancelled GAME-1 and index 1 is
        // GAME-2.
        List<Map<String, Object>> orders = backend.orders();
        assertEquals("GAME-2", orders.get(1).get("app_order_id"));
        assertEquals(true, orders.get(1).get("paid"));
        assertEquals(false, orders.get(0).get("paid"));
        // The store purchase carries the backend's order id in its profile id field, which is how
        // the purchase is tied to its order.
        assertTrue(paid, paid.contains("\"obfuscatedProfileId\":\"" + orders.get(1).get("order_id") + "\""));
        assertEquals(token, backend.lastBearer("/payment/v2/pb/callbackOrder"));
        assertEquals(1, StoreState.getConsumedTokens().size());
        assertTrue(StoreState.getOwnedPurchases().isEmpty());

        StoreState.setNextPurchaseCompletes(true);
        pay("gem_unknown", "GAME-3");
        assertNotNull(results.toString(), await("3 method_pay", 10000));
        assertEquals(false, backend.orders().get(2).get("paid"));
        // The unknown product never reaches the order callback, so the count stays at the single
        // call made for GAME-2.
        assertEquals(1, backend.requestCount("/payment/v2/pb/callbackOrder"));
    }
}
