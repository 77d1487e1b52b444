/*
 * Brings a Google Play test to the point of paying. It resets the store and the logged purchases,
 * starts the backend and the host, waits for init, logs in as guest from the page the game
 * started, registers two USD products, and clears the recorded results. pay then builds the host's
 * pay params and calls the SDK, so a test calls loginWithTwoProducts once and then awaits the
 * result it expects after each pay.
 */
package com.fenletix.pbsdk.webview;

import com.android.billingclient.api.StoreState;
import com.facebook.appevents.internal.AutomaticAnalyticsLogger;
import com.gs.sdk.params.PayParams;
import com.gs.sdk.plugin.GSPay;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.view.activity.SynoFenActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Google Play tests' common start: a store with two products, init, and a guest login through
 * the main login page.
 */
public abstract class GooglePlayTestBase extends HostTestBase {

    /** Returns the host's login result ({"user_id","user_name","token"}). */
    protected JSONObject loginWithTwoProducts() throws Exception {
        // Store and logger state is reached through static calls and outlives a test, so it is
        // cleared first or earlier products and logs would leak in.
        StoreState.reset();
        AutomaticAnalyticsLogger.clearLoggedPurchases();
        startBackend();
        startHost();
        SynofenUser user = new SynofenUser();
        assertNotNull(await("18 method_init", 10000));
        user.login();
        SynoFenActivity page = Robolectric.buildActivity(SynoFenActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        page.findViewById(ResUtils.getId(page, "play_best_guest_login_button")).performClick();
        String login = await("0 method_login", 10000);
        assertNotNull(login);
        StoreState.addProduct("gem_small", "Small gems", "10 gems", 990000, "USD", "$0.99");
        StoreState.addProduct("gem_big", "Big gems", "100 gems", 4990000, "USD", "$4.99");
        results.clear();
        // The login result reads "0 method_login " followed by JSON, so parsing starts at the
        // first brace.
        return new JSONObject(login.substring(login.indexOf('{')));
    }

    /** The host's pay call: sets its current pay params and asks the plug-in's SDK to pay. */
    protected void pay(String productId, String gameOrderId) throws InterruptedException {
        // Without this wait, a pay within a second of the previous one would be dropped.
        Thread.sleep(1100); // PayManager takes one pay a second
        PayParams params = new PayParams();
        params.setProductId(productId);
        params.setOrderId(gameOrderId);
        params.setPrice(99);
        params.setRoleId("role-1");
        params.setServerId("server-1");
        GSPay.getInstance().setCurrPayParams(params);
        // Clearing right before the call means an awaited pay result can only come from this pay.
        results.clear();
        SynofenSDK.getInstance().pay(params);
    }
}
