/*
 * Opens, in one session, the dialogs and views the SDK shows around a guest login, by the
 * program's own paths, and checks their views. The helpers come from LoginScreensTest. openScreen
 * builds the SDK screen on a given fragment, and shown checks views are showing and returns the
 * last one named. dialog gives the latest dialog's view. The steps build on each other. The switch
 * button kept after login is clicked after the logout. The history page that opens is where the
 * since-deleted guest is picked.
 */
package com.fenletix.pbsdk.webview;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.overseasdk.view.activity.TransparentActivity;
import com.synofen.overseasdk.view.fragment.HistoryFragment;
import com.synofen.overseasdk.view.fragment.MainLoginFragment;
import com.synofen.overseasdk.view.widget.DeleteAccountTipsDialog;
import com.synofen.overseasdk.view.widget.LoadingDailog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.fenletix.pbsdk.webview.LoginScreensTest.dialog;
import static com.fenletix.pbsdk.webview.LoginScreensTest.idle;
import static com.fenletix.pbsdk.webview.LoginScreensTest.openScreen;
import static com.fenletix.pbsdk.webview.LoginScreensTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The loading dialog and the welcome banner of a guest login, the exit, logout and switch-account
 * tips dialogs, the deleted-account dialog and the transparent bind activity, each opened by the
 * program's own path and checked for its views.
 */
public class DialogsTest extends HostTestBase {

    @Test
    public void dialogsAndBannerShowTheirViews() throws Exception {
        startBackend();
        startHost();
        SynofenUser user = new SynofenUser();
        assertNotNull(await("18 method_init", 10000));

        // A guest login shows the loading dialog, then the banner on the game screen.
        user.login();
        SynoFenActivity a = openScreen(game, MainLoginFragment.class);
        shown(a, "play_best_guest_login_button").performClick();
        // The loading dialog must be the latest one right after the click, before the login answer
        // comes.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDailog);
        assertNotNull(dialog().findViewById(ResUtils.getId(a, "play_best_progress_text_view")));
        assertNotNull(await("0 method_login", 10000));
        idle();
        assertTrue(a.isFinishing());
        shown(game, "play_best_login_success_tips_relativelayout", "login_type_iv");
        assertText("play_best_welcome_guest", shown(game, "account_tv"));
        // Kept for the switch-account step below.
        View switchButton = shown(game, "swithc_account_iv");

        // Exit and logout: their sure-position button cancels.
        user.exit();
        // In these tips dialogs the agree-named button cancels, so the exit dialog closes with
        // nothing exited.
        tips("play_best_is_confirm_exit").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        user.logout();
        tips("play_best_is_confirm_logout").performClick();
        // A cancelled logout reports 511 rather than 4.
        assertNotNull(await("511 method_logout", 5000));

        // The banner's switch button asks, then logs out and opens the history page.
        switchButton.performClick();
        tips("play_best_is_confirm_switch_account").performClick();
        assertNotNull(await("4 method_logout", 5000));
        // Confirming the switch logs out with 4 and opens the SDK screen on its history page.
        a = openScreen(game, HistoryFragment.class);

        // The bind page of the web account centre runs in the transparent activity.
        Intent bind = new Intent(game, TransparentActivity.class).putExtra("bind_info",
                "{\"action\":\"bind\",\"media\":\"gp\"}");
        TransparentActivity t = Robolectric.buildActivity(TransparentActivity.class, bind).setup().get();
        assertFalse(t.isFinishing());
        assertNotNull(shadowOf(t).getNextStartedActivityForResult());

        // Logging in again with an account deleted meanwhile shows the deletion dialog.
        String userId = SdkManager.getInstance().getAllUsers().get(0).getUser_id();
        // Status 4 with an empty reason gives the "deleting" title asserted at the end.
        backend.markDeleted(userId, 4, "");
        ListView history = (ListView) shown(a, "play_best_history_listview");
        history.performItemClick(history.getChildAt(0), 0, 0);
        LoginScreensTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DeleteAccountTipsDialog);
        View deleted = dialog();
        shown(deleted, "paly_best_delete_account_title_tv", "paly_best_delete_account_second_title_tv",
                "paly_best_delete_user_info_tv", "paly_best_delete_time_tv", "paly_best_delete_reason_tv",
                "paly_best_delete_account_cancel_delete_btn", "paly_best_delete_account_switch_account_btn");
        assertText("play_best_delete_account_deleting_title", deleted.findViewById(resId("paly_best_delete_account_title_tv")));
    }

    private int resId(String name) {
        // Ids are resolved against the game activity.
        return ResUtils.getId(game, name);
    }

    private void assertText(String string, View view) {
        // Compares the view's text with the string resource of that name.
        assertEquals(ResUtils.getString(game, string), ((TextView) view).getText().toString());
    }

    /** Checks the tips dialog now showing asks the question; returns its sure-position button. */
    private View tips(String question) {
        // idle() lets the dialog opened by the last call show before it is read.
        idle();
        assertText(question, shown(dialog(), "login_exit_dialog_cancel_button", "login_exit_dialog_content_text"));
        return shown(dialog(), "login_exit_dialog_agree_button");
    }
}
