/*
 * Checks that one completed purchase and one failed product query reach the host's analytics and
 * action plugins. Both plugins' event lists are cleared before each phase. Each funnel line is the
 * FUNNEL prefix followed by JSON, and each action line is "channelEvent <type> <name> " followed
 * by JSON. funnel and action parse these lines to compare step ids and fields with the game order
 * and the backend's order.
 */
package com.fenletix.pbsdk.webview;

import com.android.billingclient.api.StoreState;
import com.gs.sdk.plugin.GSAction;
import com.gs.sdk.plugin.GSAnalytics;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J17: pay funnel events (2100) reach GSAnalytics, action reports (1100) reach GSAction. */
public class PayAnalyticsTest extends GooglePlayTestBase {
    /**
     * Funnel lines start with this prefix; the rest of the line is a JSON object.
     */
    private static final String FUNNEL = "event play_best_pay_analytics ";

    @Test
    public void purchaseAndFailedQueryReachTheHostAnalytics() throws Exception {
        String userId = loginWithTwoProducts().getString("user_id");
        GSAnalytics.getInstance().getEvents().clear();
        GSAction.getInstance().getEvents().clear();
        // Makes the store's next purchase complete, so the whole funnel up to the result runs.
        StoreState.setNextPurchaseCompletes(true);
        pay("gem_small", "GAME-7");
        assertNotNull(results.toString(), await("2 method_pay", 10000));
        // The backend order created by this payment, compared below with the ids in the events.
        String order = (String) backend.orders().get(0).get("order_id");

        List<String> steps = new ArrayList<>();
        for (JSONObject event : funnel()) {
            steps.add(event.getString("step_id"));
            assertEquals("GAME-7", event.getString("fenletix_order_id"));
            assertEquals("gem_small", event.getString("sdk_product_id"));
            assertEquals("99", event.getString("amount"));
            assertEquals("USD", event.getString("currency"));
        }
        // All eight steps in exactly this order; index 5 is "1170".
        assertEquals(Arrays.asList("1050", "1080", "1090", "1110", "1130", "1140", "1170", "1200"), steps);
        // The sixth funnel step carries the backend's order id.
        assertEquals(order, funnel().get(5).getString("sdk_order_id"));
        // The last analytics event is the payComplete line; its JSON starts at the first '{'.
        String result = GSAnalytics.getInstance().getEvents().get(GSAnalytics.getInstance().getEvents().size() - 1);
        assertTrue(result, result.startsWith("payComplete orderId=GAME-7 productId=gem_small price=99 "));
        assertEquals("1220", new JSONObject(result.substring(result.indexOf('{'))).getString("step_id"));
        JSONObject called = action("pay event_pay_api_called");
        assertEquals(userId, called.getString("$sdkid"));
        assertEquals("GAME-7", called.getString("gs_order_id"));
        // The payment ticket's purchase data carries the backend order id.
        assertEquals(order, action("ticket event_pay_payment_ticket").getJSONObject("$purchaseData")
                .getString("obfuscatedProfileId"));
        assertEquals("0", action("ticket event_pay_ticket_verify").getString("$event_status"));

        GSAnalytics.getInstance().getEvents().clear();
        GSAction.getInstance().getEvents().clear();
        // A product the store does not know, so the query fails.
        new SynoFenSpecialPay().querySkuDetails(Collections.singletonList("gem_unknown"));
        assertNotNull(await("4096", 10000));
        assertEquals("1120", funnel().get(0).getString("step_id"));
        assertEquals("1", action("pay event_pay_object_verify").getString("$event_status"));
    }

    private static List<JSONObject> funnel() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        // Lines without the prefix are skipped, and the prefix is cut off before parsing.
        for (String line : GSAnalytics.getInstance().getEvents()) {
            if (line.startsWith(FUNNEL)) {
                events.add(new JSONObject(line.substring(FUNNEL.length())));
            }
        }
        return events;
    }

    private static JSONObject action(String typeAndName) throws Exception {
        for (String line : GSAction.getInstance().getEvents()) {
            // Returns the first matching line's JSON; the trailing space keeps one name from
            // matching a longer one that starts with it.
            if (line.startsWith("channelEvent " + typeAndName + " ")) {
                return new JSONObject(line.substring(line.indexOf('{')));
            }
        }
        // The error lists every recorded action event so a missing one can be traced.
        throw new AssertionError("no " + typeAndName + " in " + GSAction.getInstance().getEvents());
    }
}
