/*
 * Drives one long history journey with a registered email account and a guest made through the
 * guest button, checking the rows shown, the toasts, the listener results and the backend's bearer
 * tokens after each step. Order matters: each login moves its account to the head of the history,
 * so the row indexes picked later follow from which account logged in last.
 */
package com.fenletix.pbsdk.webview;

import com.synofen.overseasdk.view.fragment.HistoryFragment;
import com.synofen.overseasdk.view.fragment.MainLoginFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

/**
 * J4.11: the history page with a guest and an email account: newest first, a pick logs in with
 * the stored token, 1014 (token replaced by a login elsewhere) goes to the main page, 1013
 * (account gone) drops the row, deleting the last row opens the main page; a guest tap there with
 * the lost guest still cached gets 1013 too, and the next tap makes a new guest.
 */
public class HistoryTest extends LoginScreens {

    private static final String BOB = "bob.player@test.com";

    private void openHistory() {
        user.login();
        assertNotNull(nextScreen());
        assertTrue(page() instanceof HistoryFragment);
    }

    @Test
    public void historyPicksDeletesAndHandlesServerAnswers() throws Exception {
        initSdk();
        registered(BOB, "secret123");
        user.login();
        assertNotNull(nextScreen());
        assertNotNull(hear("0 method_auth_user", () -> tap(view("play_best_guest_login_button"))));
        // The email account was registered before the guest was created, so the guest is the
        // second user the backend holds.
        String guestId = backend.userIds().get(1);
        logout();
        openHistory();
        tap(view("play_best_history_other_account"));
        tap(typeItem(0));
        assertNotNull("heard " + results, hear("0 method_auth_user", () -> emailLogin(BOB, "secret123")));
        logout();

        openHistory();
        // The email account logged in last, so it heads the list, masked, ahead of the guest.
        assertEquals(Arrays.asList("bob****@test.com", text("play_best_guest")), historyNames());
        String guestToken = (String) backend.user(guestId).get("token");
        // A history pick reports 0 method_login, and the first result must carry the guest's id.
        String picked = hear("0 method_login", () -> pickHistory(1));
        assertNotNull("heard " + results, picked);
        assertTrue(results.get(0), results.get(0).contains(guestId));
        assertEquals(guestToken, backend.lastBearer("/sdk/v3/user/auto_login"));
        assertTrue(screen.isFinishing());
        logout();

        // 1014: the guest logged in on another phone; its stored token is no longer valid.
        loginElsewhere(guestId);
        openHistory();
        // Picking the guest moved it back to the head of the list.
        assertEquals(Arrays.asList(text("play_best_guest"), "bob****@test.com"), historyNames());
        results.clear();
        pickHistory(0);
        waitFor("token toast", () -> "token invalid".equals(lastToast()));
        assertTrue(page() instanceof MainLoginFragment);
        // A 1014 on a pick reports nothing to the host; only the toast and the main page show it.
        assertTrue(results.toString(), results.isEmpty());

        // 1013: the server lost every account; back on the history page, Bob's row goes.
        tap(view("play_best_common_page_title_back_image"));
        assertTrue(page() instanceof HistoryFragment);
        // startBackend builds a new server with no accounts, so any stored token now gets 1013.
        backend.stop();
        startBackend();
        pickHistory(1);
        waitFor("no-account toast", () -> "account does not exist".equals(lastToast()));
        // Only the picked row is removed; the guest row stays.
        assertEquals(Arrays.asList(text("play_best_guest")), historyNames());

        // Deleting the last row leaves nothing to list, so the main page opens.
        tap(historyRow(0, "login_history_spinner_item_delete_icon"));
        assertTrue(page() instanceof MainLoginFragment);
        org.robolectric.shadows.ShadowToast.reset();
        tap(view("play_best_guest_login_button"));
        // The lost guest is still cached, so the first guest tap sends its token and also gets
        // 1013; the next tap creates a new guest, the first user of the new backend.
        waitFor("no-account toast", () -> "account does not exist".equals(lastToast()));
        throttle();
        String fresh = hear("0 method_auth_user", () -> tap(view("play_best_guest_login_button")));
        assertNotNull("heard " + results, fresh);
        assertTrue(fresh, fresh.contains(backend.userIds().get(0)));
    }
}
