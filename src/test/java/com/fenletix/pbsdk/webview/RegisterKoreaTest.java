/*
 * The default locale is set before the register page opens. The test fills every field and the
 * rules box but leaves the age box unticked, then reads the dialog text that agreeAndAwaitLogin
 * returns.
 */
package com.fenletix.pbsdk.webview;

import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J4.4 in Korea: the 14+ box shows and is required; the dialog's agree ticks it too. */
public class RegisterKoreaTest extends AccountPageTestBase {

    @Test
    public void ageBoxIsRequiredInKorea() throws Exception {
        Locale.setDefault(Locale.KOREA);
        openRegisterPage();
        assertEquals(View.VISIBLE, view("play_best_fourteen_layout").getVisibility());
        type("play_best_register_account_edittext", "kim@example.com");
        type("synofen_register_password_first_edittext", "secret12");
        type("synofen_register_password_second_edittext", "secret12");
        ((CheckBox) view("play_best_rules_cb")).setChecked(true);
        tap("synofen_register_login_button");                 // age box left unticked

        // After agreeing, the dialog's text must name the age rule, and the age box must now be
        // ticked.
        assertTrue(agreeAndAwaitLogin().contains("14 or older"));
        assertTrue(((CheckBox) view("play_best_fourteen_age_cb")).isChecked());
        // The new account is looked up by its email and must be stored with login_type ap.
        assertEquals("ap", backend.user(backend.userIdByAccount("kim@example.com")).get("login_type"));
    }
}
