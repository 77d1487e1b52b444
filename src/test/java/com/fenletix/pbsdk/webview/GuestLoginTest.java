/*
 * Seeds the device history with ten stored accounts as JSON in shared preferences before init,
 * then drives the login screens through the LoginScreens helpers. Each step is checked on the
 * history names shown, the toast, the listener results and the requests the backend recorded, and
 * the expected names are built alongside the stored JSON in the masked form the page displays.
 */
package com.fenletix.pbsdk.webview;

import com.synofen.overseasdk.common.SpUtils;
import com.synofen.overseasdk.view.fragment.HistoryFragment;
import com.synofen.overseasdk.view.fragment.MainLoginFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * J4.2: a player with ten accounts stored on this device taps "other account" and the guest
 * button. With the backend down: a toast and no login. Then guest_create makes the guest, which
 * goes to the head of the history (still ten); the next guest tap logs the same guest in with
 * auto_login and its stored token.
 */
public class GuestLoginTest extends LoginScreens {

    @Test
    public void guestIsCreatedOnceThenLoggedInWithItsToken() throws Exception {
        StringBuilder stored = new StringBuilder("[");
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Entry i gets user id 5000i, token ti and login type ap; the page masks its account
            // after the first three characters, which the expected list mirrors.
            stored.append(i == 0 ? "" : ",").append("{\"user_id\":\"5000").append(i)
                    .append("\",\"account\":\"").append(i).append("player@test.com\",\"token\":\"t")
                    .append(i).append("\",\"login_type\":\"ap\"}");
            shown.add(i + "pl****@test.com");
        }
        SpUtils.setSpString(RuntimeEnvironment.getApplication(), "synofen_login_history", stored + "]");
        initSdk();

        user.login();
        assertNotNull(nextScreen());
        assertEquals(shown, historyNames());
        tap(view("play_best_history_other_account"));
        assertTrue(page() instanceof MainLoginFragment);

        // The harmless mistake: the backend is not running.
        backend.stop();
        tap(view("play_best_guest_login_button"));
        waitFor("network toast", () -> text("play_best_network_error").equals(lastToast()));
        // The failed tap adds no result to the one already heard, and the login screen stays open.
        assertTrue(results.toString(), results.size() == 1 && !screen.isFinishing());

        startBackend();
        throttle();
        String first = hear("0 method_auth_user", () -> tap(view("play_best_guest_login_button")));
        assertNotNull("heard " + results, first);
        // The restarted backend is a new server, so the only user it holds, at index 0, is the
        // guest guest_create just made.
        String guestId = backend.userIds().get(0);
        assertTrue(first, first.contains(guestId) && first.contains((String) backend.user(guestId).get("token")));
        assertEquals(text("play_best_welcome_guest"), banner());
        assertTrue(screen.isFinishing());

        logout();
        user.login();
        assertNotNull(nextScreen());
        assertTrue(page() instanceof HistoryFragment);
        // The new guest goes to the head while the list still shows ten, so the oldest stored
        // account drops off the end.
        shown.add(0, text("play_best_guest"));
        assertEquals(shown.subList(0, 10), historyNames());

        tap(view("play_best_history_other_account"));
        String token = (String) backend.user(guestId).get("token");
        String again = hear("0 method_auth_user", () -> tap(view("play_best_guest_login_button")));
        assertNotNull("heard " + results, again);
        assertTrue(again, again.contains(guestId));
        // The second guest tap sends the stored token to auto_login instead of creating another
        // guest, so guest_create is counted once.
        assertEquals(token, backend.lastBearer("/sdk/v3/user/auto_login"));
        assertEquals(1, backend.requestCount("/sdk/v3/user/guest_create"));
    }
}
