/*
 * Binds an email and password from the bind page's first row. Two bad submits are tried first:
 * mismatched passwords, then an address with no dot in the domain. Each shows its toast and makes
 * no bind request. A valid submit then gives 25, closes the screen and sets the account both on
 * the backend and in SdkManager. Finally the host's accountInfo reports accountPassword as "1"
 * once the bind info has been fetched again.
 */
package com.fenletix.pbsdk.webview;

import com.fenletix.core.util.dev.SDKParams;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.view.activity.SynoFenActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J8.1 bind email + password: the page's checks, /sdk/v3/acc_pass/bind, 25 and the screen closes;
 * the host's account info then flags the password account.
 */
public class BindEmailWithPwdTest extends AccountTestBase {

    @Test
    public void bindEmailWithPasswordFromBindPage() throws Exception {
        String userId = loginAsGuest();
        user.bindUser();
        SynoFenActivity page = nextSdkPage();
        assertTrue(tap(bindButton(page, 0)));                // "Email and password"

        type(page, "play_best_register_account_edittext", "mia@example.com");
        type(page, "synofen_register_password_first_edittext", "secret1");
        // The second password is still empty, so the button is disabled and tap returns false.
        assertFalse("bind taps with an empty field", tap(view(page, "synofen_register_login_button")));
        type(page, "synofen_register_password_second_edittext", "secret2");
        click(page, "synofen_register_login_button");
        assertEquals("The passwords do not match.", ShadowToast.getTextOfLatestToast());
        type(page, "play_best_register_account_edittext", "mia@example");
        type(page, "synofen_register_password_second_edittext", "secret1");
        click(page, "synofen_register_login_button");
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        // Neither rejected submit reached the backend.
        assertEquals(0, backend.requestCount("/sdk/v3/acc_pass/bind"));

        type(page, "play_best_register_account_edittext", "mia@example.com");
        click(page, "synofen_register_login_button");
        assertNotNull("heard " + results, await("25 method_bind", 5000));
        assertTrue(page.isFinishing());
        assertEquals("mia@example.com", backend.user(userId).get("account"));
        // The bind also updates the current user held in SdkManager, not only the backend record.
        assertEquals("mia@example.com", SdkManager.getInstance().getCurrentUser().getAccount());
        await("-", 1000);                                    // the bind info is fetched again
        new GSPbSpecial().callSpecailFunc(game, "platform:accountInfo", new SDKParams());
        String info = await("14 platform:accountInfo", 5000);
        // The flag is compared as the string "1" inside the raw JSON text.
        assertTrue(info, info.contains("\"accountPassword\":\"1\""));
    }
}
