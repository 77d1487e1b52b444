/*
 * One ordered walk through the login success banner using LoginScreens helpers. The email account
 * is registered on the backend first so the later email login can succeed. The guest login comes
 * first so the history page has exactly one entry when the switch icon leads there. After the
 * second login, looper time is passed to see the banner leave.
 */
package com.fenletix.pbsdk.webview;

import android.view.View;

import com.gs.sdk.FENLETIX;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.view.fragment.HistoryFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.*;

/**
 * J4.14: after the host's login the game shows the banner with the account (guest, then a masked
 * email) and the SDK screen closes; the banner's switch icon asks, logs out (host hears 4) and
 * opens the history page, from which the second account logs in. The banner leaves after 2 s.
 */
public class LoginSuccessBannerTest extends LoginScreens {

    @Test
    public void bannerShowsAccountAndSwitchesToHistory() throws Exception {
        initSdk();
        registered("bob.player@test.com", "secret123");
        user.login();
        assertNotNull(nextScreen());
        assertNotNull(hear("0 method_login", () -> tap(view("play_best_guest_login_button"))));
        assertEquals(text("play_best_welcome_guest"), banner());
        assertTrue(screen.isFinishing());

        View switchIcon = game.findViewById(ResUtils.getId(game, "swithc_account_iv"));
        assertEquals(View.VISIBLE, switchIcon.getVisibility());
        tap(switchIcon);
        // The banner is gone as soon as the switch icon is tapped, before the dialog is answered.
        assertNull(banner());
        assertEquals(text("play_best_is_confirm_switch_account"), ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(ResUtils.getId(game, "login_exit_dialog_content_text"))).getText().toString());
        assertNotNull("heard " + results, hear("4 method_logout", () -> tap(ShadowDialog.getLatestDialog()
                .findViewById(ResUtils.getId(game, "login_exit_dialog_agree_button")))));
        // An empty user id shows that the logout cleared the session held by the host-side object.
        assertEquals("", FENLETIX.getInstance().getUtResult().getUserId());
        assertNotNull(nextScreen());
        assertTrue(page() instanceof HistoryFragment);
        // Only the guest is listed, since the email account has not logged in on this device yet.
        assertEquals(Arrays.asList(text("play_best_guest")), historyNames());

        tap(view("play_best_history_other_account"));
        // Item 0 of the main page's row opens the email and password page.
        tap(typeItem(0));
        assertNotNull("heard " + results, hear("0 method_login", () -> emailLogin("bob.player@test.com", "secret123")));
        assertEquals("bob****@test.com", banner());
        assertTrue(screen.isFinishing());
        // 2600 ms of looper time passes the 2 s the banner stays up.
        pass(2600);
        assertNull(banner());
    }
}
