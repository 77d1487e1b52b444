/*
 * Logs a registered email account in through the "ap" page of the SDK screen. The login button
 * stays disabled with only the email typed and enables once a password is typed. A wrong password
 * sends the encrypted password and shows the server's message as a toast. The right one reports
 * the auth result, then the login, and closes the screen.
 */
package com.fenletix.pbsdk.webview;

import android.view.View;

import com.synofen.overseasdk.common.EncryptUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J4.3: the "ap" page logs a registered email account in; a wrong password shows the server's message. */
public class EmailPwdLoginTest extends AccountPageTestBase {

    @Test
    public void registeredAccountLogsInAfterAWrongPassword() throws Exception {
        SynofenUser user = startInitialised();
        String id = backend.registerAccount("ann@example.com", EncryptUtils.encrypt("secret123"));
        user.login();
        openSdkScreen();
        tapRow(0);                                            // "ap"
        View login = view("play_best_email_pwd_login_button");
        type("play_best_email_pwd_login_account_edittext", "ann@example.com");
        assertFalse(login.isEnabled());
        type("play_best_email_pwd_login_password_edittext", "secret12");
        assertTrue(login.isEnabled());

        login.performClick();
        assertEquals("wrong password", awaitToast("wrong password"));
        // The backend gets the password encrypted with EncryptUtils, the same form registerAccount
        // stored.
        assertEquals(EncryptUtils.encrypt("secret12"), backend.lastRequest("/sdk/v3/acc_pass/login").get("pwd"));

        type("play_best_email_pwd_login_password_edittext", "secret123");
        login.performClick();
        assertNotNull("heard " + results, await("0 method_login", 5000));
        // Index 1 is the auth result, after the init result, and it carries the registered
        // account's id.
        assertTrue(results.get(1), results.get(1).startsWith("0 method_auth_user {\"user_id\":\"" + id + "\""));
        idle();
        assertTrue("the login screen stays open", sdk.isFinishing());
    }
}
