/*
 * Follows one player through the login routes in order, each step depending on the stored state
 * the previous one left: a guest made on the main page, a fast login with its token, a history
 * pick after logout, and a fast login whose token was replaced elsewhere. A route is told apart by
 * whether nextScreen finds a started screen and which fragment that screen shows.
 */
package com.fenletix.pbsdk.webview;

import com.synofen.overseasdk.view.fragment.HistoryFragment;
import com.synofen.overseasdk.view.fragment.MainLoginFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

/**
 * J4: SynofenUser.login() routes to the main page (nothing stored), to a fast login with no screen
 * (auto-login on), or to the history page (accounts stored, auto-login off after a logout). A fast
 * login whose token was replaced elsewhere (1014) ends in a toast and the history page.
 */
public class LoginRoutingTest extends LoginScreens {

    @Test
    public void loginRoutesByStoredAccountsAndAutoLogin() throws Exception {
        initSdk();
        // A new player: the main page; the guest button logs in.
        user.login();
        assertNotNull(nextScreen());
        assertTrue(page() instanceof MainLoginFragment);
        String first = hear("0 method_auth_user", () -> tap(view("play_best_guest_login_button")));
        assertNotNull("heard " + results, first);
        assertTrue(screen.isFinishing());
        String guestId = backend.userIds().get(0);
        String guestToken = (String) backend.user(guestId).get("token");
        // The first auth result carries both the guest's id and the token the backend issued,
        // which the later fast login is checked against.
        assertTrue(first, first.contains(guestId) && first.contains(guestToken));

        // Next start: fast login with the stored token, no screen.
        throttle();
        String fast = hear("0 method_auth_user", () -> user.login());
        assertNotNull("heard " + results, fast);
        // A fast login starts no activity, so nextScreen finds none.
        assertNull("fast login opened a screen", nextScreen());
        assertEquals(guestToken, backend.lastBearer("/sdk/v3/user/auto_login"));
        // A fast login reports both 0 method_auth_user and 0 method_login.
        assertTrue(fast.contains(guestId) && results.toString().contains("0 method_login"));
        assertEquals(text("play_best_welcome_guest"), banner());
        // The game activity stays open through the fast login.
        assertFalse(game.isFinishing());

        // After a logout: the history page with the guest; a pick logs in.
        logout();
        user.login();
        assertNotNull(nextScreen());
        assertTrue(page() instanceof HistoryFragment);
        assertEquals(Arrays.asList(text("play_best_guest")), historyNames());
        assertNotNull("heard " + results, hear("0 method_login", () -> pickHistory(0)));
        assertTrue(screen.isFinishing());

        // The guest played on another phone meanwhile: fast login gets 1014, a toast, the history page.
        loginElsewhere(guestId);
        throttle();
        results.clear();
        user.login();
        waitFor("token toast", () -> "token invalid".equals(lastToast()));
        assertNotNull(nextScreen());
        assertTrue(page() instanceof HistoryFragment);
        // A 1014 on a fast login reports nothing to the host; the player is left on the history
        // page to pick again.
        assertTrue(results.toString(), results.isEmpty());
    }
}
