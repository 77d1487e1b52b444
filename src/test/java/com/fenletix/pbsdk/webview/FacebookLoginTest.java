/*
 * Drives a Facebook sign-in from the main login page, where the fc entry sits at row position 2,
 * answering the sign-in screen first with a cancel and then with a user id and access token. A
 * cancel must report 1 method_login with no grant_create request; a success reports 0
 * method_auth_user carrying the id the backend gave account fc_F55, and the token reaches
 * grant_create unchanged.
 */
package com.fenletix.pbsdk.webview;

import android.content.Intent;

import com.synofen.overseasdk.view.activity.SynoFenActivity;

import org.junit.Test;

import static com.fenletix.pbsdk.webview.GoogleLoginTest.answerSignIn;
import static com.fenletix.pbsdk.webview.GoogleLoginTest.openLoginPage;
import static com.fenletix.pbsdk.webview.GoogleLoginTest.tapType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class FacebookLoginTest extends HostTestBase {

    @Test
    public void facebookSignInLogsIn() throws Exception {
        startBackend();
        startHost();
        SynofenUser user = new SynofenUser();
        assertNotNull(await("18 method_init", 10000));
        user.login();
        SynoFenActivity page = openLoginPage(game);

        tapType(page, 2);                                   // "fc" (the manifest has the Facebook app id), cancelled
        answerSignIn(page, null);
        assertNotNull("cancel not reported; heard " + results, await("1 method_login", 3000));
        assertEquals(0, backend.requestCount("/sdk/v3/third/grant_create"));

        // The page ignores a tap within a second of the previous one, so the retry waits past that
        // window.
        Thread.sleep(1100);
        tapType(page, 2);
        answerSignIn(page, new Intent().putExtra("user_id", "F55").putExtra("access_token", "fb-tok"));
        String auth = await("0 method_auth_user", 5000);
        assertNotNull("no login; heard " + results, auth);
        assertTrue(auth, auth.contains(backend.userIdByAccount("fc_F55")));
        assertEquals("fb-tok", backend.lastRequest("/sdk/v3/third/grant_create").get("token"));
        System.out.println("facebook login heard: " + results);
    }
}
