/*
 * Feeds the backend a config whose login types carry explicit sort values, then checks that the
 * main page and the more page follow that order. The big button, the row icons and the more page
 * are read by drawable and string names. Finally it taps a more-page item to check that it logs
 * in.
 */
package com.fenletix.pbsdk.webview;

import android.widget.TextView;

import com.synofen.overseasdk.view.fragment.MainLoginFragment;
import com.synofen.overseasdk.view.fragment.MoreLoginFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

/**
 * J4.1 and J4.10: the main page shows the login types of the config the server sent, in its
 * order (first on the big button, three more and "more" in the row); "more" opens the more page
 * with the rest, whose buttons log in too.
 */
public class MainLoginPageTest extends LoginScreens {

    /**
     * Builds one login-type entry with reg and login at 0; only sort differs between the entries
     * made here.
     */
    private static String type(String name, int sort) {
        return "{\"name\":\"" + name + "\",\"sort\":" + sort + ",\"reg\":0,\"login\":0}";
    }

    @Test
    public void pagesShowServerOrderAndMoreLogsIn() throws Exception {
        startBackend();
        // Sorts: gp 1, code 2, pwd 3, ln 4, fc 5, guest 6. gp takes the big button, code, pwd and
        // ln fill the row ahead of "more", and fc and guest are left for the more page, matching
        // the icons asserted below.
        backend.setConf("{\"appId\":10001,\"agreement\":1,\"citation\":0,\"realname\":0,"
                + "\"sms\":{\"name\":\"sms\",\"sort\":9,\"reg\":1,\"login\":1},"
                + "\"free\":{\"name\":\"free\",\"sort\":9,\"reg\":1,\"login\":1},"
                + "\"mail\":{\"name\":\"mail\",\"sort\":9,\"reg\":1,\"login\":1},"
                + "\"pwd\":" + type("pwd", 3) + ",\"guest\":" + type("guest", 6) + ",\"code\":" + type("code", 2)
                + ",\"loginconfig\":[" + type("gp", 1) + "," + type("ln", 4) + "," + type("fc", 5) + "]}");
        startHost();
        user = new SynofenUser();
        assertNotNull(await("18 method_init", 10000));

        user.login();
        assertNotNull(nextScreen());
        assertTrue(page() instanceof MainLoginFragment);
        assertEquals(text("play_best_sign_with_google"), ((TextView) view("play_best_login_text")).getText().toString());
        assertEquals(Arrays.asList("synofen_logintype_follow_code", "play_best_login_mailbox", "play_best_login_line",
                "play_best_login_more"), typeIcons());

        tap(typeItem(3));
        assertTrue(page() instanceof MoreLoginFragment);
        assertEquals(Arrays.asList("play_best_login_facebook", "play_best_login_guest"), typeIcons());

        // Item 1 on the more page is the guest icon; tapping it creates one guest on the backend
        // and closes the screen.
        assertNotNull("heard " + results, hear("0 method_auth_user", () -> tap(typeItem(1))));
        assertEquals(1, backend.requestCount("/sdk/v3/user/guest_create"));
        assertTrue(screen.isFinishing());
    }
}
