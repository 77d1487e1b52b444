/*
 * Makes two completed store purchases after a guest login with two products and checks that each
 * consumed purchase reaches the automatic purchase logger, in order, with its purchase JSON and
 * product details JSON. The expected micros and currency are the ones loginWithTwoProducts
 * registers, and each purchase token is matched by index against the tokens the store recorded as
 * consumed.
 */
package com.fenletix.pbsdk.webview;

import android.os.Looper;

import com.android.billingclient.api.StoreState;
import com.facebook.appevents.internal.AutomaticAnalyticsLogger;
import com.facebook.appevents.internal.AutomaticAnalyticsLogger.LoggedPurchase;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J16: each consumed purchase goes to Facebook's automatic purchase logging. */
public class FacebookPurchaseEventTest extends GooglePlayTestBase {

    @Test
    public void eachConsumeLogsThePurchaseWithItsProduct() throws Exception {
        loginWithTwoProducts();
        // A purchase defaults to the user cancelling, so the flag is set before each pay call.
        StoreState.setNextPurchaseCompletes(true);
        pay("gem_small", "GAME-1");
        assertNotNull(results.toString(), await("2 method_pay", 10000));
        StoreState.setNextPurchaseCompletes(true);
        pay("gem_big", "GAME-2");
        assertNotNull(results.toString(), await("2 method_pay", 10000));
        // The second consume's answer may still be queued on the main looper; idling it makes sure
        // both purchases are logged before they are counted.
        shadowOf(Looper.getMainLooper()).idle(); // the consume answer

        List<LoggedPurchase> logged = AutomaticAnalyticsLogger.getLoggedPurchases();
        assertEquals(2, logged.size());
        String[][] expected = {{"gem_small", "990000"}, {"gem_big", "4990000"}};
        for (int i = 0; i < 2; i++) {
            JSONObject purchase = new JSONObject(logged.get(i).getPurchaseJson());
            JSONObject details = new JSONObject(logged.get(i).getSkuDetailsJson());
            assertEquals(expected[i][0], purchase.getString("productId"));
            assertEquals(StoreState.getConsumedTokens().get(i), purchase.getString("purchaseToken"));
            assertEquals(expected[i][0], details.getString("skuId"));
            assertEquals(expected[i][1], details.getString("price_amount_micros"));
            assertEquals("USD", details.getString("price_currency_code"));
            assertFalse(logged.get(i).isSubscription());
        }
    }
}
