/*
 * initHost must run before loginGuest, because loginGuest uses the SynofenUser that initHost
 * creates. loginGuest builds the activity that login() started, clicks its guest button and waits
 * up to 10 s for the login result.
 */
package com.fenletix.pbsdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenletix.web.GSWebModule;
import com.fenletix.web.bridge.BridgeWebView;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.view.activity.SynoFenActivity;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the host and the user plug-in, and logs a guest in through the main page, as the web
 * page tests need a logged-in user first.
 */
abstract class WebPageTestBase extends HostTestBase {
    protected SynofenUser user;

    protected void initHost() throws Exception {
        startBackend();
        startHost();
        user = new SynofenUser();
        // Waits up to 10 s for the init result; the message lists what was heard instead.
        assertNotNull("no init; heard " + results, await("18 method_init", 10000));
    }

    /** login() → main page → guest button; the host logs the user in. */
    protected void loginGuest() {
        user.login();
        // login() must have started SynoFenActivity. Robolectric only records that intent, so the
        // activity is built here from it.
        Intent intent = shadowOf(game).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(SynoFenActivity.class, intent).setup().get();
        View guest = page.findViewById(ResUtils.getId(page, "play_best_guest_login_button"));
        guest.performClick();
        assertNotNull("no login; heard " + results, await("0 method_login", 10000));
    }

    /** The page open now, whose handlers a test calls as the page's script would. */
    protected BridgeWebView page() {
        return GSWebModule.getInstance().getCurrentWebView();
    }
}
