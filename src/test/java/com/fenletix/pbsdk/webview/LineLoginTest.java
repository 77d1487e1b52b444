/*
 * Drives a LINE sign-in: the LINE package is installed in the shadow package manager and the
 * backend config is edited so the login-type row holds the LINE entry at position 3. The sign-in
 * screen is answered first with a cancel and then with a user id and access token. A cancel must
 * report 1 method_login with no grant request; a success must log into the account ln_U77 and pass
 * the LINE token to grant_create.
 */
package com.fenletix.pbsdk.webview;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.synofen.overseasdk.view.activity.SynoFenActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.fenletix.pbsdk.webview.GoogleLoginTest.answerSignIn;
import static com.fenletix.pbsdk.webview.GoogleLoginTest.openLoginPage;
import static com.fenletix.pbsdk.webview.GoogleLoginTest.tapType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LineLoginTest extends HostTestBase {

    @Test
    public void lineSignInLogsIn() throws Exception {
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";         // the user has the LINE app
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(line);
        startBackend();
        // Code login off, so the main page's row holds ap, gp, fc, ln without a "more" entry.
        backend.setConf(backend.conf().replace("\"name\":\"code\",\"sort\":6,\"reg\":0,\"login\":0",
                "\"name\":\"code\",\"sort\":6,\"reg\":0,\"login\":1"));
        startHost();
        SynofenUser user = new SynofenUser();
        assertNotNull(await("18 method_init", 10000));
        user.login();
        SynoFenActivity page = openLoginPage(game);

        tapType(page, 3);                                   // "ln", closed without consent
        answerSignIn(page, null);
        assertNotNull("cancel not reported; heard " + results, await("1 method_login", 3000));
        assertEquals(0, backend.requestCount("/sdk/v3/third/grant_create"));

        // Waits out the page's one-second tap window before tapping again.
        Thread.sleep(1100);
        tapType(page, 3);
        answerSignIn(page, new Intent().putExtra("user_id", "U77").putExtra("access_token", "line-tok")
                .putExtra("display_name", "Lin"));
        String auth = await("0 method_auth_user", 5000);
        assertNotNull("no login; heard " + results, auth);
        assertTrue(auth, auth.contains(backend.userIdByAccount("ln_U77")));
        assertEquals("line-tok", backend.lastRequest("/sdk/v3/third/grant_create").get("token"));
        System.out.println("line login heard: " + results);
    }
}
