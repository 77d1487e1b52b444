/*
 * Checks logout through the host API with helpers from AccountTestBase. After a guest login,
 * switchUser is cancelled and the user is kept. Then logout is confirmed and the user is cleared.
 * Finally a logout with no one logged in shows nothing and reports nothing.
 */
package com.fenletix.pbsdk.webview;

import com.gs.sdk.FENLETIX;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** J5 logout and J6 switch user: the confirm dialog, then 511 on cancel or 4 on confirm. */
public class LogoutTest extends AccountTestBase {

    @Test
    public void switchUserCancelledThenLogoutConfirmed() throws Exception {
        String userId = loginAsGuest();

        user.switchUser();
        assertEquals("Are you sure you want to log out? [Confirm] [Cancel]", dialogText());
        tapDialogButton("Cancel");
        assertNotNull("heard " + results, await("511 method_logout", 5000));
        // Cancelling keeps the user id the guest login produced.
        assertEquals(userId, FENLETIX.getInstance().getUtResult().getUserId());

        await("-", 1100);                                    // logout takes one call a second
        user.logout();
        tapDialogButton("Confirm");
        assertNotNull("heard " + results, await("4 method_logout", 5000));
        // An empty user id after confirming shows the session was cleared.
        assertEquals("", FENLETIX.getInstance().getUtResult().getUserId());

        results.clear();
        user.logout();                                       // nobody logged in: no dialog, nothing heard
        await("-", 500);
        // "[]" is the empty results list, so not even a cancel result was reported.
        assertEquals("[]", results.toString());
    }
}
