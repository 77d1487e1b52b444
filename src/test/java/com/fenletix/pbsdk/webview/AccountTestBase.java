/*
 * Shared steps for account tests driven through the host. loginAsGuest starts backend and host,
 * waits for init, and logs in with the main page's guest button. nextSdkPage builds each SDK
 * screen the game activity starts and keeps its controller so a finished one can be torn down.
 * Taps go through tap, which acts only on enabled, clickable views and then waits briefly.
 * dialogText and tapDialogButton read and press the shared two-button dialog.
 */
package com.fenletix.pbsdk.webview;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.view.activity.SynoFenActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the account tests: the host creates the user plug-in, a new user
 * logs in as guest on the main page, and the tests tap the SDK's screens and dialogs.
 */
abstract class AccountTestBase extends HostTestBase {

    /**
     * Set by loginAsGuest or by a test itself; the tests call login and bind through it.
     */
    protected SynofenUser user;
    /**
     * Kept between calls so nextSdkPage can destroy the previous screen once it finishes.
     */
    private ActivityController<SynoFenActivity> page;

    /** Turns the email-code login on in the backend's login config. */
    protected void emailCodeLoginOn() {
        // The replace needs the exact text, including sort 9 and reg 1; if the config differs, it
        // stays unchanged.
        backend.setConf(backend.conf().replace("\"name\":\"mail\",\"sort\":9,\"reg\":1,\"login\":1",
                "\"name\":\"mail\",\"sort\":9,\"reg\":1,\"login\":0"));
    }

    /** Host start, init, login(), then the guest button of the main page; returns the user id. */
    protected String loginAsGuest() throws Exception {
        // An already running backend is kept, so a test can edit its config before logging in.
        if (backend == null) {
            startBackend();
        }
        startHost();
        user = new SynofenUser();
        assertNotNull("no init; heard " + results, await("18 method_init", 10000));
        user.login();
        SynoFenActivity page = nextSdkPage();
        click(page, "play_best_guest_login_button");
        String login = await("0 method_login", 10000);
        assertNotNull("no login; heard " + results, login);
        // The user id is read from the FENLETIX result after login, not from the login message.
        return com.gs.sdk.FENLETIX.getInstance().getUtResult().getUserId();
    }

    /** The SDK screen the game activity has just started; a finished one is destroyed first, as the OS does. */
    protected SynoFenActivity nextSdkPage() {
        // A finished screen is paused, stopped and destroyed before the next one is built, so two
        // live SDK screens never overlap.
        if (page != null && page.get().isFinishing()) {
            page.pause().stop().destroy();
        }
        // getNextStartedActivity consumes the intent, and null means no new screen was started.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull("no SDK screen started", intent);
        page = Robolectric.buildActivity(SynoFenActivity.class, intent).setup();
        return page.get();
    }

    /** The bind button of a row shown on the bind page (rows 0-2 show without scrolling). */
    protected View bindButton(SynoFenActivity page, int row) {
        // Gives the bind info time to arrive and fill the rows.
        await("-", 500);
        // getChildAt returns only rows already laid out, which is why a row beyond the visible
        // ones cannot be reached.
        return ((android.widget.ListView) view(page, "play_best_bind_third_listview")).getChildAt(row)
                .findViewById(ResUtils.getId(page, "play_best_bind_button"));
    }

    protected void type(SynoFenActivity page, String id, String text) {
        ((TextView) view(page, id)).setText(text);
    }

    protected View view(SynoFenActivity page, String id) {
        View v = page.findViewById(ResUtils.getId(page, id));
        assertNotNull("no view " + id, v);
        return v;
    }

    protected void click(SynoFenActivity page, String id) {
        assertTrue("cannot tap " + id, tap(view(page, id)));
    }

    /** A user's tap: it reaches only an enabled, clickable view. */
    protected boolean tap(View v) {
        // The && short-circuits, so performClick runs only on an enabled, clickable view, and a
        // disabled button returns false untouched.
        boolean taken = v.isEnabled() && v.isClickable() && v.performClick();
        await("-", 200);
        return taken;
    }

    /** The dialog on screen: its text, then each button's label, e.g. "Log out? [Confirm] [Cancel]". */
    protected String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        // The cancel button's label comes first and the agree button's second.
        return text(dialog, "login_exit_dialog_content_text") + " [" + text(dialog, "login_exit_dialog_cancel_button")
                + "] [" + text(dialog, "login_exit_dialog_agree_button") + "]";
    }

    /** Taps the dialog button that shows this label, whichever side it is on. */
    protected void tapDialogButton(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both buttons are compared by label, so the test does not depend on which side holds
        // which action.
        for (String id : new String[]{"login_exit_dialog_cancel_button", "login_exit_dialog_agree_button"}) {
            TextView button = dialog.findViewById(ResUtils.getId(game, id));
            if (button.getText().toString().equals(label)) {
                assertTrue(tap(button));
                // Tapping either button must also dismiss the dialog.
                assertFalse("dialog stays", dialog.isShowing());
                return;
            }
        }
        // Reached only when neither label matches, and the failure message shows the dialog's full
        // text.
        fail("no button " + label + " in " + dialogText());
    }

    private String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResUtils.getId(game, id))).getText().toString();
    }
}
