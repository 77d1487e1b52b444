/*
 * Holds the login-page helpers shared by the third-party sign-in tests and runs the Google sign-in
 * journey. openLoginPage builds the activity the game started, tapType clicks an entry of the
 * login-type row, and answerSignIn returns a result to the sign-in screen the page started for a
 * result; each idles the main looper so the page has reacted before the next step. The journey
 * covers a cancel, a grant the server refuses for an empty Google id, a success, and a second
 * login after logout that must land on the same backend account.
 */
package com.fenletix.pbsdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.view.activity.SynoFenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoogleLoginTest extends HostTestBase {

    /** The SDK page the game activity started last. */
    static SynoFenActivity openLoginPage(Activity game) {
        // Robolectric hands each started intent out once, so calling this again without a new
        // start fails the assertion.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull("login page not opened", intent);
        SynoFenActivity page = Robolectric.buildActivity(SynoFenActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Taps an entry of the main page's login-type row: ap, gp, fc, more (initServer.json order). */
    static void tapType(Activity page, int position) {
        RecyclerView row = page.findViewById(ResUtils.getId(page, "play_best_login_more_type_recyclerview"));
        // A RecyclerView has no view holders until it is measured and laid out, so this is done by
        // hand before asking for the holder at the position.
        row.measure(0, 0);
        row.layout(0, 0, 1000, 200);
        row.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the user on the sign-in screen the page started; extras null = closed without choosing. */
    static void answerSignIn(Activity page, Intent extras) {
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("no sign-in screen started", started);
        // A null intent maps to RESULT_CANCELED, the user closing the screen; any other intent is
        // delivered as RESULT_OK with its extras.
        shadowOf(page).receiveResult(started.intent, extras == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, extras);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void googleSignInLogsInAndSameIdGivesSameAccount() throws Exception {
        startBackend();
        startHost();
        SynofenUser user = new SynofenUser();
        assertNotNull(await("18 method_init", 10000));
        user.login();
        SynoFenActivity page = openLoginPage(game);

        tapType(page, 1);                                   // "gp", closed without an account
        answerSignIn(page, null);
        assertNotNull("cancel not reported; heard " + results, await("1 method_login", 3000));
        // A cancel also shows a non-empty toast, and it never reaches the backend.
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertEquals(0, backend.requestCount("/sdk/v3/third/grant_create"));

        results.clear();                                    // the server refuses the grant (no Google id)
        Thread.sleep(1100);                                 // the page refuses taps 1 s apart
        tapType(page, 1);
        // An empty id with a token still goes to the server, which refuses it; the expected result
        // is 1 method_login with a message beginning "missing".
        answerSignIn(page, new Intent().putExtra("id", "").putExtra("id_token", "tok-0"));
        assertNotNull("refusal not reported; heard " + results, await("1 method_login missing", 3000));

        Thread.sleep(1100);
        tapType(page, 1);
        answerSignIn(page, new Intent().putExtra("id", "g-1001").putExtra("email", "a@example.com")
                .putExtra("id_token", "tok-1").putExtra("display_name", "Ann"));
        String auth = await("0 method_auth_user", 5000);
        assertNotNull("no login; heard " + results, auth);
        String userId = backend.userIdByAccount("gp_g-1001");
        assertTrue(auth, auth.contains(userId));
        assertEquals("gp", backend.lastRequest("/sdk/v3/third/grant_create").get("login_type"));
        // A successful third-party login closes the login page.
        assertTrue("login page still open", page.isFinishing());

        user.logout();                                      // next time: log out, log in with the same Google id
        shadowOf(Looper.getMainLooper()).idle();
        // Logout asks for confirmation first; clicking the button with id
        // login_exit_dialog_cancel_button is what lets it report 4 method_logout.
        ShadowDialog.getLatestDialog().findViewById(ResUtils.getId(game, "login_exit_dialog_cancel_button")).performClick();
        assertNotNull(await("4 method_logout", 3000));
        results.clear();
        Thread.sleep(1100);
        user.login();
        page = openLoginPage(game);
        // With an account stored, the page opens on the history list, so the other-account link is
        // needed to reach the login-type row again.
        page.findViewById(ResUtils.getId(page, "play_best_history_other_account")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapType(page, 1);
        answerSignIn(page, new Intent().putExtra("id", "g-1001").putExtra("id_token", "tok-2"));
        auth = await("0 method_auth_user", 5000);
        assertNotNull("no second login; heard " + results, auth);
        // The same Google id must map to the same account, so the second auth result carries the
        // user_id found after the first login.
        assertTrue(auth, auth.contains("\"user_id\":\"" + userId + "\""));
        System.out.println("google login heard: " + results);
    }
}
