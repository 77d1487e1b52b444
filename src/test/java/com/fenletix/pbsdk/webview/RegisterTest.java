/*
 * Taps the register button after each field is filled, so each tap shows the first check still
 * failing: email, then password length, then match. With every field valid but the terms box
 * unticked, the tap brings up the terms dialog, whose text agreeAndAwaitLogin returns.
 */
package com.fenletix.pbsdk.webview;

import android.view.View;
import android.widget.CheckBox;

import com.synofen.overseasdk.common.EncryptUtils;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J4.4: register from the email page; checks in order, the terms dialog, the new account logged in. */
public class RegisterTest extends AccountPageTestBase {

    @Test
    public void checksInOrderThenTheTermsDialogRegistersAndLogsIn() throws Exception {
        openRegisterPage();
        assertEquals(View.GONE, view("play_best_fourteen_layout").getVisibility());
        // tap returns the message shown. With every field empty, the email check is the one
        // reported.
        assertEquals("Please enter a valid email address.", tap("synofen_register_login_button"));
        type("play_best_register_account_edittext", "bob@example.com");
        assertEquals("Password must be 6 to 20 characters.", tap("synofen_register_login_button"));
        type("synofen_register_password_first_edittext", "secret12");
        assertEquals("The passwords do not match.", tap("synofen_register_login_button"));
        type("synofen_register_password_second_edittext", "secret12");
        tap("synofen_register_login_button");                 // terms box left unticked

        assertEquals("To create an account, please agree to the Terms of Service and Privacy Policy.", agreeAndAwaitLogin());
        // Outside Korea the age box stays hidden, and agreeing to the terms leaves it unticked,
        // unlike in RegisterKoreaTest.
        assertFalse(((CheckBox) view("play_best_fourteen_age_cb")).isChecked());
        Map<String, Object> account = backend.user(backend.userIdByAccount("bob@example.com"));
        // The backend keeps the password as EncryptUtils.encrypt of the plain text, so the same
        // call rebuilds the expected value.
        assertEquals(EncryptUtils.encrypt("secret12"), account.get("pwd"));
        // results.get(1) is the second result heard, and it must be the auth result for the new
        // account's user id.
        assertTrue(results.get(1), results.get(1).startsWith("0 method_auth_user {\"user_id\":\"" + account.get("user_id") + "\""));
    }
}
