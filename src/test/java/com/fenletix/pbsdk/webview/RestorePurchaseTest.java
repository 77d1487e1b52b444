/*
 * Lets a first purchase end unpaid, then marks its product as owned in StoreState under that
 * order's id. The next buy of gem_big then gets ITEM_ALREADY_OWNED, and the restore must confirm
 * and consume the owned purchase against the first order. A second owned purchase, tied to an id
 * the server does not know, must be left alone.
 */
package com.fenletix.pbsdk.webview;

import com.android.billingclient.api.StoreState;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J15: an item the store says is already owned is confirmed with the server and consumed. */
public class RestorePurchaseTest extends GooglePlayTestBase {

    @Test
    public void ownedItemIsRestoredAndUnknownOrderFails() throws Exception {
        loginWithTwoProducts();
        pay("gem_big", "GAME-1");
        // No purchase was allowed to complete, so the store reports a cancel and the first order
        // stays unpaid.
        assertNotNull(results.toString(), await("311 method_pay", 10000));
        // the store kept that order's purchase paid and unconsumed
        String lostOrder = (String) backend.orders().get(0).get("order_id");
        StoreState.addOwnedPurchase("gem_big", lostOrder);

        pay("gem_big", "GAME-2");
        String restored = await("2 method_pay", 10000);
        assertNotNull(results.toString(), restored);
        assertTrue(restored, restored.contains("\"obfuscatedProfileId\":\"" + lostOrder + "\""));
        assertEquals(true, backend.orders().get(0).get("paid"));
        assertEquals(false, backend.orders().get(1).get("paid"));
        assertTrue(StoreState.getOwnedPurchases().isEmpty());

        // an owned item whose order the server does not know is not confirmed and stays owned
        StoreState.addOwnedPurchase("gem_small", "PB-not-an-order");
        pay("gem_small", "GAME-3");
        assertNotNull(results.toString(), await("3 method_pay", 10000));
        assertEquals(1, StoreState.getOwnedPurchases().size());
        // The consumed-token count stays at one, the first restore's, since the unknown order's
        // purchase is never consumed.
        assertEquals(1, StoreState.getConsumedTokens().size());
    }
}
