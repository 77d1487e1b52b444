/*
 * Seeds the airisdk_shared preferences with an email login before init, waits until the migrated
 * user 555 shows in the login history, and builds the upgrade URL from that user's token. Two
 * logins follow: one closed from the page, and one upgraded through the account_upgrade and
 * account_upgrade_enter_game handlers.
 */
package com.fenletix.pbsdk.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenletix.web.GSWebModule;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SpUtils;
import com.synofen.overseasdk.view.activity.SynoFenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * J4.13: an "email" account (left by the old SDK and migrated at init through
 * /sdk/v3/old_token/upgrade) is sent to the upgrade page on login; closing it opens the history
 * page, upgrading it logs the upgraded account in.
 */
public class UpgradePageTest extends WebPageTestBase {

    @Test
    public void emailAccountGoesThroughTheUpgradePage() throws Exception {
        // commit writes synchronously, so these values are stored before initHost starts init.
        RuntimeEnvironment.getApplication().getSharedPreferences("airisdk_shared", Context.MODE_PRIVATE).edit()
                .putString("current_login_type", "email").putString("token", "old-token")
                .putString("current_user_id", "555").putString("saved_account", "old@mail.test").commit();
        initHost();
        // Polls up to 100 times at 100 ms, about 10 s. The loop ends quietly on timeout, and the
        // assertion below then fails.
        for (int i = 0; i < 100 && !SpUtils.getSpString(game, "synofen_login_history", "").contains("555"); i++) {
            await("-", 100);
        }
        assertEquals("email", backend.user("555").get("login_type"));
        // The accessToken is read back from the backend's record for 555 after migration.
        String url = "http://127.0.0.1:18930/pages/upgrade?appId=10001&gameId=1001&gameName=Security&channelId=2001"
                + "&lang=en&accessToken=" + backend.user("555").get("token");

        user.login();
        assertEquals(url, GSWebModule.getInstance().getCurrentUrl());
        // Closing the page leaves no current URL and starts the history activity from the game
        // activity.
        page().callHandler("account_upgrade_close", "", null);
        assertNull("page closed", GSWebModule.getInstance().getCurrentUrl());
        Intent intent = shadowOf(game).getNextStartedActivity();
        Activity history = Robolectric.buildActivity(SynoFenActivity.class, intent).setup().get();
        assertNotNull("history page", history.findViewById(ResUtils.getId(history, "play_best_history_listview")));
        history.finish();

        Thread.sleep(1000);   // login() takes one call a second
        user.login();
        assertEquals(url, GSWebModule.getInstance().getCurrentUrl());
        // account_upgrade hands over the new account and token, but only
        // account_upgrade_enter_game closes the page. Auth then reports user 555 with up-token.
        page().callHandler("account_upgrade", "{\"user_id\":\"555\",\"account\":\"new@mail.test\",\"token\":\"up-token\"}", null);
        page().callHandler("account_upgrade_enter_game", "", null);
        assertNull("page closed", GSWebModule.getInstance().getCurrentUrl());
        assertEquals("0 method_auth_user {\"user_id\":\"555\",\"token\":\"up-token\"}", await("0 method_auth_user", 5000));
        assertNotNull(await("0 method_login", 5000));
        String history2 = SpUtils.getSpString(game, "synofen_login_history", "");
        // The history entry now shows the new account, with login_type ap.
        assertTrue(history2, history2.contains("\"account\":\"new@mail.test\"") && history2.contains("\"login_type\":\"ap\""));
    }
}
