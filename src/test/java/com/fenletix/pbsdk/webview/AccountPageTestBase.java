/*
 * Helpers for driving the SDK login screens with Robolectric. A test calls startInitialised,
 * triggers a login so the game activity starts the SDK screen, then calls openSdkScreen. After
 * that it uses view, type, tap and tapRow, all of which depend on the sdk field being set.
 * awaitToast polls for answers that arrive off the main thread, and agreeAndAwaitLogin finishes
 * the register flow through the tips dialog.
 */
package com.fenletix.pbsdk.webview;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.view.activity.SynoFenActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plays the user on the SDK's login screens for the account login tests. */
public abstract class AccountPageTestBase extends HostTestBase {
    /**
     * Null until openSdkScreen runs, so every view helper needs that call first.
     */
    protected SynoFenActivity sdk;
    protected ActivityController<SynoFenActivity> sdkScreen;

    /** Backend, host and an initialised plug-in; returns the host's user plug-in. */
    protected SynofenUser startInitialised() throws Exception {
        startBackend();
        startHost();
        SynofenUser user = new SynofenUser();
        assertNotNull("no init; heard " + results, await("18 method_init", 10000));
        return user;
    }

    /** Builds the SDK screen the game activity just started. */
    protected void openSdkScreen() {
        // Idling first lets a posted start of the SDK screen run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // setup drives the activity through create, start and resume, so its views exist
        // afterwards.
        sdkScreen = Robolectric.buildActivity(SynoFenActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        sdk = sdkScreen.get();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected View view(String id) {
        // Idles before every lookup so that pending page changes are applied; otherwise the lookup
        // can hit the page being left.
        idle();
        return sdk.findViewById(ResUtils.getId(sdk, id));
    }

    protected void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Taps entry pos of the login-type row on the current page. */
    protected void tapRow(int pos) {
        ((ViewGroup) view("play_best_login_more_type_recyclerview")).getChildAt(pos).performClick();
    }

    /** Taps a view and returns the latest toast once the looper is idle. */
    protected String tap(String id) {
        // The returned toast is the latest one ever shown, so it can be left over from an earlier
        // step if this tap shows none.
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the looper until the latest toast reads text (server answers arrive on a pool thread). */
    protected String awaitToast(String text) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 seconds. On timeout the latest toast, matching or
        // not, is returned for the caller to compare.
        for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the register page from the email page. */
    protected void openRegisterPage() throws Exception {
        SynofenUser user = startInitialised();
        user.login();
        openSdkScreen();
        tapRow(0);                                            // "ap"
        tap("play_best_email_pwd_login_register_text");
        type("play_best_register_account_edittext", "bob");
        type("synofen_register_password_first_edittext", "abc");
        // The button stays disabled while the second password field is empty.
        assertFalse(view("synofen_register_login_button").isEnabled());
        // The two passwords differ ("abc" against "abd"), so the page is left with a mismatch for
        // the calling test to act on.
        type("synofen_register_password_second_edittext", "abd");
    }

    /** Agrees in the tips dialog, which ticks the boxes and registers; returns the dialog's text. */
    protected String agreeAndAwaitLogin() {
        // Assumes the tips dialog is the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(ResUtils.getId(sdk, "login_exit_dialog_content_text"))).getText().toString();
        dialog.findViewById(ResUtils.getId(sdk, "login_exit_dialog_agree")).performClick();
        // The box being ticked confirms that agreeing in the dialog also checked the rules box on
        // the page.
        assertTrue(((CheckBox) view("play_best_rules_cb")).isChecked());
        assertNotNull("heard " + results, await("0 method_login", 5000));
        return text;
    }
}
