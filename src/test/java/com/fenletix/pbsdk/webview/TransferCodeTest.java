/*
 * Asks for a code while logged out, then logs a guest in and asks again, keeping the code. It logs
 * out through the exit dialog, opens the code page from the history page, and tries a wrong
 * password, then the one the code was made with.
 */
package com.fenletix.pbsdk.webview;

import com.synofen.overseasdk.SynoFenSdk;
import com.synofen.overseasdk.common.ResUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J19 and J4.5: genCode gives 42 while logged out and 41 with a code while logged in; after a
 * logout the "code" page logs that account in with the code and its password.
 */
public class TransferCodeTest extends AccountPageTestBase {

    @Test
    public void generatedCodeLogsTheAccountInAgain() throws Exception {
        SynofenUser user = startInitialised();
        SynoFenSdk.getInstance().genCode("pw1");
        assertEquals("42 method_peramble_code You are not logged in.", await("42 method_peramble_code", 5000));

        user.login();
        openSdkScreen();
        view("play_best_guest_login_button").performClick();    // "yk"
        assertNotNull(await("0 method_login", 5000));
        String userId = backend.userIds().get(0);
        SynoFenSdk.getInstance().genCode("pw1");
        String generated = await("41 method_peramble_code", 5000);
        assertNotNull("heard " + results, generated);
        // The code is whatever follows the last space; for example "41 method_peramble_code AB12"
        // gives "AB12". This relies on the code holding no spaces.
        String code = generated.substring(generated.lastIndexOf(' ') + 1);
        // The code request must carry the logged-in guest's user id.
        assertEquals(userId, backend.lastRequest("/sdk/v3/code/gen").get("user_id"));

        user.logout();
        idle();
        // Clicking login_exit_dialog_cancel_button in the latest dialog is what leads to the
        // logout result awaited next.
        ShadowDialog.getLatestDialog().findViewById(ResUtils.getId(game, "login_exit_dialog_cancel_button")).performClick();
        assertNotNull(await("4 method_logout", 5000));
        Thread.sleep(1000);                                       // login() takes one call a second
        results.clear();
        user.login();
        openSdkScreen();
        tap("play_best_history_other_account");
        tapRow(3);                                                // "more"
        tapRow(1);                                                // "code"
        type("play_best_relay_code_login_code_edittext", code);
        type("play_best_relay_code_login_password_edittext", "pw2");
        tap("play_best_relay_code_login_button");
        // A wrong password only shows a toast and logs nobody in.
        assertEquals("wrong password", awaitToast("wrong password"));
        type("play_best_relay_code_login_password_edittext", "pw1");
        tap("play_best_relay_code_login_button");
        assertNotNull("heard " + results, await("0 method_login", 5000));
        // results was cleared before this login, so index 0 is the auth result, and it must name
        // the same user id the guest had.
        assertTrue(results.get(0), results.get(0).startsWith("0 method_auth_user {\"user_id\":\"" + userId + "\""));
        assertEquals(code, backend.lastRequest("/sdk/v3/code/login").get("code"));
    }
}
