/*
 * Logs a Google user in through the login page and opens the account centre. It then drives
 * set3rdMedia four times: unbinding the only login, a Facebook bind left without a sign-in, a real
 * Facebook bind, and unbinding Google once Facebook is bound. Each call passes through a
 * TransparentActivity, and its finishing marks the point where the page has its answer.
 */
package com.fenletix.pbsdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenletix.web.GSWebModule;
import com.fenletix.web.bridge.BridgeWebView;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.overseasdk.view.activity.TransparentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.fenletix.pbsdk.webview.GoogleLoginTest.answerSignIn;
import static com.fenletix.pbsdk.webview.GoogleLoginTest.openLoginPage;
import static com.fenletix.pbsdk.webview.GoogleLoginTest.tapType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThirdBindTest extends HostTestBase {

    /** The page's script asks set3rdMedia; the user answers the sign-in; returns what the page got. */
    private String set3rdMedia(BridgeWebView web, String action, String media, Intent signIn) {
        // The JSON is built by joining strings, so action and media must not contain quotes.
        web.callHandler("set3rdMedia", "{\"action\":\"" + action + "\",\"media\":\"" + media + "\"}", null);
        // The handler must have started TransparentActivity from the game activity.
        // getNextStartedActivity also takes that intent off Robolectric's started queue.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull("no TransparentActivity", intent);
        Activity bind = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
        answerSignIn(bind, signIn);
        long end = System.currentTimeMillis() + 5000;
        // Idles the main looper until the activity finishes or 5 s pass, so queued main-thread
        // work can complete the answer.
        while (!bind.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("TransparentActivity still open", bind.isFinishing());
        // The page's answer is read as the last script evaluated in the web view.
        return web.getLastEvaluatedScript();
    }

    @Test
    public void userCentreBindsAndUnbindsThirdAccounts() throws Exception {
        startBackend();
        startHost();
        SynofenUser user = new SynofenUser();
        assertNotNull(await("18 method_init", 10000));
        user.login();                                       // a Google user: gp is its only login
        SynoFenActivity page = openLoginPage(game);
        tapType(page, 1);
        // The Google sign-in answer carries the id g-7, and the backend account for it is then
        // found as gp_g-7.
        answerSignIn(page, new Intent().putExtra("id", "g-7").putExtra("id_token", "tok"));
        assertNotNull(await("0 method_auth_user", 5000));
        String userId = backend.userIdByAccount("gp_g-7");

        user.openAccountCenter();
        BridgeWebView web = GSWebModule.getInstance().getCurrentWebView();
        Intent google = new Intent().putExtra("id", "g-7").putExtra("id_token", "tok");
        String js = set3rdMedia(web, "unbind", "gp", google);
        // Unbinding the user's only login is refused with status -1.
        assertTrue(js, js.startsWith("gsCallJS({") && js.contains("\"status\":-1") && js.contains("set3rdMediaResult"));

        js = set3rdMedia(web, "bind", "fc", null);          // Facebook closed without signing in
        assertTrue(js, js.contains("\"status\":0"));
        // A null sign-in answer gives status 0, and no bind request reaches the server.
        assertEquals(0, backend.requestCount("/sdk/v3/third/bind"));

        js = set3rdMedia(web, "bind", "fc", new Intent().putExtra("user_id", "F9").putExtra("access_token", "fb"));
        assertTrue(js, js.contains("\"status\":1") && js.contains("\"action\":\"bind\""));
        // The backend now records F9 as this user's fc id.
        assertEquals("F9", ((java.util.Map<?, ?>) backend.user(userId).get("thirds")).get("fc"));

        js = set3rdMedia(web, "unbind", "gp", google);
        assertTrue(js, js.contains("\"status\":1") && js.contains("\"media\":\"gp\""));
        // Once Google is unbound, fc is the only entry left in the user's accesses.
        assertEquals("[fc]", String.valueOf(backend.user(userId).get("accesses")));
        System.out.println("last page script: " + js);
    }
}
