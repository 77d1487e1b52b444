/*
 * Takes one email account through the deletion statuses the stub backend sets, checking the dialog
 * each login opens. dialogAfter runs a login step and polls until a new DeleteAccountTipsDialog
 * shows. text and tap find views inside that dialog by resource name. The run first uses the SDK
 * screen. Then comes a fast login with the screen destroyed. Last is a pick from the history page
 * with the backend stopped. Each stage relies on the account, statuses and screens the stage
 * before it left.
 */
package com.fenletix.pbsdk.webview;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.synofen.overseasdk.common.EncryptUtils;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.view.fragment.HistoryFragment;
import com.synofen.overseasdk.view.widget.DeleteAccountTipsDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J4.12: logging in to an account marked deleted opens DeleteAccountTipsDialog with the texts for
 * its status; "switch account" closes it, "cancel deletion" cancels with the del_token and logs in.
 * Either opens the login screen only when none is showing (a fast login has none).
 */
public class DeletedAccountTest extends AccountPageTestBase {

    /** Taps login and returns the deletion dialog that the answer opens. */
    Dialog loginToDialog() throws InterruptedException {
        // The screen must already hold the typed email and password when this is called.
        return dialogAfter(() -> view("play_best_email_pwd_login_button").performClick());
    }

    /** Runs a login step and returns the deletion dialog that the answer opens. */
    Dialog dialogAfter(Runnable login) throws InterruptedException {
        // The dialog showing before the step is kept, so one left from an earlier round is not
        // taken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        login.run();
        // Polls up to 200 times with 25 ms sleeps, about five seconds plus the time spent in
        // idle(), then fails with what was heard.
        for (int i = 0; i < 200; i++) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The type check rules out the loading dialog, and isShowing rules out one already
            // dismissed.
            if (dialog != before && dialog instanceof DeleteAccountTipsDialog && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no deletion dialog; heard " + results);
    }

    /**
     * Ids are resolved against the sdk activity, while the view is looked up inside the dialog.
     */
    String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResUtils.getId(sdk, id))).getText().toString();
    }

    void tap(Dialog dialog, String id) {
        dialog.findViewById(ResUtils.getId(sdk, id)).performClick();
        // idle() after the click lets the dialog's handlers run before the caller checks its
        // state.
        idle();
    }

    @Test
    public void dialogShowsTheStatusAndCancelDeletionLogsIn() throws Exception {
        SynofenUser user = startInitialised();
        String id = backend.registerAccount("cy@example.com", EncryptUtils.encrypt("secret123"));
        // Status 6 with a reason gives the "Rejected" title asserted below, with the reason shown
        // word for word.
        backend.markDeleted(id, 6, "unpaid orders");
        user.login();
        openSdkScreen();
        tapRow(0);                                                // "ap"
        type("play_best_email_pwd_login_account_edittext", "cy@example.com");
        type("play_best_email_pwd_login_password_edittext", "secret123");

        Dialog dialog = loginToDialog();
        assertEquals("Deletion Request Rejected", text(dialog, "paly_best_delete_account_title_tv"));
        assertEquals("unpaid orders", text(dialog, "paly_best_delete_reason_tv"));
        assertEquals("Account: cy@example.com", text(dialog, "paly_best_delete_user_info_tv"));
        dialog.onBackPressed();                                   // Back does not close it
        assertTrue(dialog.isShowing());
        tap(dialog, "paly_best_delete_account_switch_account_btn");
        assertFalse(dialog.isShowing());
        // The SDK screen is still open, so switching account must not start another.
        assertNull("a second login screen", shadowOf(game).getNextStartedActivity());

        backend.markDeleted(id, 5, null);
        dialog = loginToDialog();
        assertEquals("Deletion Request Under Review", text(dialog, "paly_best_delete_account_title_tv"));
        tap(dialog, "paly_best_delete_account_switch_account_btn");

        // markDeleted returns the del_token, later compared with the one the cancel request sent.
        String delToken = backend.markDeleted(id, 7, null);
        dialog = loginToDialog();
        assertEquals("Account Deletion in Progress", text(dialog, "paly_best_delete_account_title_tv"));
        assertEquals("You can cancel the deletion and keep playing, or switch to another account.",
                text(dialog, "paly_best_delete_reason_tv"));
        // Only the init result has been heard: none of the logins that met the deletion reported a
        // login.
        assertEquals("[18 method_init Initial Success]", results.toString());
        tap(dialog, "paly_best_delete_account_cancel_delete_btn");
        assertNotNull("heard " + results, await("0 method_login", 5000));
        assertEquals(delToken, backend.lastRequest("/sdk/v3/acc_pass/cancel").get("del_token"));
        assertEquals("Account deletion cancelled.", awaitToast("Account deletion cancelled."));
        // The cancel resets the account's del_status to 0 on the backend.
        assertEquals(0, backend.user(id).get("del_status"));

        // A fast login (no screen) meets the deletion: "switch account" opens the history page.
        sdkScreen.pause().stop().destroy();
        backend.markDeleted(id, 7, null);
        Thread.sleep(1000);                                       // login()'s 1-s throttle
        dialog = dialogAfter(user::login);
        tap(dialog, "paly_best_delete_account_switch_account_btn");
        // peek leaves the started intent in place, unlike getNextStartedActivity.
        assertNotNull("no login screen", shadowOf(game).peekNextStartedActivity());
        openSdkScreen();
        assertTrue(SdkManager.getInstance().getRouterManager().getCurrentFragment() instanceof HistoryFragment);

        // Picked there, with the backend down: cancelling fails, and no second screen opens.
        ListView history = (ListView) view("play_best_history_listview");
        // populateItems lays out the rows, so getChildAt(0) exists for the click.
        shadowOf(history).populateItems();
        dialog = dialogAfter(() -> history.performItemClick(history.getChildAt(0), 0, 0));
        // The backend stops after the dialog is open, so only the cancel request meets the network
        // error.
        backend.stop();
        tap(dialog, "paly_best_delete_account_cancel_delete_btn");
        String down = ResUtils.getString(sdk, "play_best_network_error");
        assertEquals(down, awaitToast(down));
        assertNull("a second login screen", shadowOf(game).getNextStartedActivity());
        assertFalse(sdk.isFinishing());
    }
}
