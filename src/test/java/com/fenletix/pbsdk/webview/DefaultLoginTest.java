/*
 * Checks the route taken when the login UI is switched off and nothing is stored. login() creates
 * a guest through the backend without opening an SDK screen. It reports the auth result first and
 * then the login, and leaves the welcome banner on the game screen.
 */
package com.fenletix.pbsdk.webview;

import com.fenletix.core.util.pack.PackUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

/**
 * J4 route (d): with gs_pbsdk2_show_login_ui false and nothing stored, login() makes a guest with
 * no SDK screen; the host's login shows the banner on the game.
 */
public class DefaultLoginTest extends LoginScreens {

    @Test
    public void loginWithoutLoginUiMakesAGuest() throws Exception {
        startBackend();
        startHost();
        // Setting the pack parameter to false selects the route with no login UI.
        PackUtils.getInstance().getSDKParams().put("gs_pbsdk2_show_login_ui", false);
        user = new SynofenUser();
        assertNotNull(await("18 method_init", 10000));

        String heard = hear("0 method_login", () -> user.login());
        assertNotNull("heard " + results, heard);
        assertNull("a login screen opened", nextScreen());
        assertEquals(1, backend.requestCount("/sdk/v3/user/guest_create"));
        String guestId = backend.userIds().get(0);
        // The first result heard is the auth callback, and it carries the id of the guest the
        // backend just created.
        assertTrue(results.toString(), results.get(0).startsWith("0 method_auth_user")
                && results.get(0).contains("\"user_id\":\"" + guestId + "\""));
        assertEquals(text("play_best_welcome_guest"), banner());
        assertFalse(game.isFinishing());
        // The fast login's loading dialog is gone and its 16-s countdown ends in no toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Moving time past the 16-second countdown checks that its end posts no toast.
        pass(17000);
        assertNull(lastToast());
    }
}
