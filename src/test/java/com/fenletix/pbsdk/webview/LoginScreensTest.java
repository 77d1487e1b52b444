/*
 * Walks one test through every login page in a fixed order, because each step depends on the state
 * the step before it left. The guest login must happen before the bind page, and the logout before
 * the history page. openScreen consumes the game's started intent and builds the activity. page
 * idles the looper and compares the router's current fragment. shown asserts that views exist and
 * are visible and returns the last one, so a call can end in performClick on that view. These
 * helpers are static and use only the main looper; they do not share LoginScreens' screen field.
 */
package com.fenletix.pbsdk.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.overseasdk.view.fragment.BindEmailWithCodeFragment;
import com.synofen.overseasdk.view.fragment.BindEmailWithPwdFragment;
import com.synofen.overseasdk.view.fragment.BindThirdTypeFragment;
import com.synofen.overseasdk.view.fragment.EmailWithPwdLoginFragment;
import com.synofen.overseasdk.view.fragment.HistoryFragment;
import com.synofen.overseasdk.view.fragment.MainLoginFragment;
import com.synofen.overseasdk.view.fragment.MoreLoginFragment;
import com.synofen.overseasdk.view.fragment.PreambleCodeFragment;
import com.synofen.overseasdk.view.fragment.RegisterFragment;
import com.synofen.overseasdk.view.widget.RegisterTipsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens SynoFenActivity as the host's calls do (login: page 1, bindUser: page 2, login after a
 * logout: page 3) and taps through every page reached from them, checking each shows its views.
 */
public class LoginScreensTest extends HostTestBase {

    @Test
    public void everyPageOpensAndShowsItsViews() throws Exception {
        startBackend();
        // The mail login is opened too, so the bind page offers the email-with-code row.
        backend.setConf(backend.conf().replace("\"name\":\"mail\",\"sort\":9,\"reg\":1,\"login\":1",
                "\"name\":\"mail\",\"sort\":9,\"reg\":0,\"login\":0"));
        startHost();
        SynofenUser user = new SynofenUser();
        // Init must be heard before login, or login would run against an SDK that is not ready.
        assertNotNull(await("18 method_init", 10000));

        // Page 1: guest button first; the row holds ap, gp, fc and "more".
        user.login();
        SynoFenActivity a = openScreen(game, MainLoginFragment.class);
        shown(a, "play_best_guest_login_button", "play_best_guest_login_image", "play_best_login_text",
                "play_best_login_view_bottom_line");
        RecyclerView row = (RecyclerView) shown(a, "play_best_login_more_type_recyclerview");
        assertEquals(4, row.getChildCount());
        // Index 3 is the last item in the row, the "more" entry.
        tapRow(row, 3);
        page(MoreLoginFragment.class);
        shown(a, "play_best_more_login_back");
        RecyclerView more = (RecyclerView) shown(a, "play_best_login_more_type_recyclerview");
        assertEquals(2, more.getChildCount());
        // Index 1 on the more page opens the preamble code page.
        tapRow(more, 1);
        page(PreambleCodeFragment.class);
        shown(a, "play_best_relay_code_login_button", "play_best_relay_code_login_code_edittext",
                "play_best_relay_code_login_password_edittext", "play_best_relay_code_login_password_show_edittext",
                "play_best_relay_code_login_back").performClick();
        page(MoreLoginFragment.class);
        shown(a, "play_best_more_login_back").performClick();
        page(MainLoginFragment.class);
        // Item 0 of the main row opens the email and password page.
        tapRow((RecyclerView) shown(a, "play_best_login_more_type_recyclerview"), 0);
        page(EmailWithPwdLoginFragment.class);
        shown(a, "play_best_email_pwd_login_button", "play_best_email_pwd_login_account_edittext",
                "play_best_email_pwd_login_password_edittext", "play_best_email_pwd_login_password_show_image",
                "play_best_email_pwd_login_register_text").performClick();
        page(RegisterFragment.class);
        shown(a, "play_best_register_account_edittext", "synofen_register_password_first_edittext",
                "synofen_register_password_second_edittext", "synofen_register_password_first_show_edittext",
                "synofen_register_password_second_show_edittext", "play_best_rules_cb", "play_best_rules_content");
        // Registering with the terms unticked asks again in the register tips dialog.
        text(a, "play_best_register_account_edittext", "new@example.com");
        // The text helper asserts each field is shown before it types into it.
        text(a, "synofen_register_password_first_edittext", "secret123");
        text(a, "synofen_register_password_second_edittext", "secret123");
        // The rules checkbox is never ticked, which is why a tips dialog appears instead of a
        // request.
        shown(a, "synofen_register_login_button").performClick();
        // Runs the posted work so the dialog is showing before getLatestDialog is read.
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RegisterTipsDialog);
        shown(dialog(), "login_exit_dialog_content_text", "login_exit_dialog_agree",
                "login_exit_dialog_cancel").performClick();
        idle();
        shown(a, "play_best_common_page_title_back_image").performClick();
        page(EmailWithPwdLoginFragment.class);
        shown(a, "play_best_common_page_title_back_image").performClick();
        page(MainLoginFragment.class);

        // The guest login logs in for the bind and history pages.
        shown(a, "play_best_guest_login_button").performClick();
        // The bind and history pages need a logged-in user, so the login result must arrive before
        // bindUser is called.
        assertNotNull(await("0 method_login", 10000));

        // Page 2: rows ap, email, gp, fc, ln.
        user.bindUser();
        a = openScreen(game, BindThirdTypeFragment.class);
        ListView rows = (ListView) a.findViewById(ResUtils.getId(a, "play_best_bind_third_listview"));
        // The list fills in after a backend reply, so the wait needs it shown, 5 rows in the
        // adapter and more than one row laid out, since child 1 is used below.
        waitFor(() -> rows.isShown() && rows.getCount() == 5 && rows.getChildCount() > 1);
        shown(a, "play_best_bind_third_close");
        // The chain ends on row 0's bind button, and clicking it opens the email and password bind
        // page.
        shown(rows.getChildAt(0), "play_best_bind_type_image", "play_best_bind_type_name_text",
                "play_best_bind_type_nick_name_text", "play_best_bind_status_image", "play_best_bind_button")
                .performClick();
        page(BindEmailWithPwdFragment.class);
        shown(a, "synofen_register_login_button", "play_best_register_account_edittext",
                "synofen_register_password_first_edittext", "synofen_register_password_second_edittext",
                "synofen_register_password_first_show_edittext", "synofen_register_password_second_show_edittext",
                "play_best_bind_or_unbind_email_close").performClick();
        page(BindThirdTypeFragment.class);
        // After coming back to the bind page, the list is looked up again instead of reusing rows,
        // because the page's views may be new.
        ListView rows2 = (ListView) a.findViewById(ResUtils.getId(a, "play_best_bind_third_listview"));
        waitFor(() -> rows2.isShown() && rows2.getCount() == 5 && rows2.getChildCount() > 1);
        // Row 1's bind button opens the bind-with-code page.
        shown(rows2.getChildAt(1), "play_best_bind_button").performClick();
        page(BindEmailWithCodeFragment.class);
        shown(a, "play_best_bind_or_unbind_email_get_code_text", "play_best_bind_or_unbind_email_edittext",
                "play_best_bind_or_unbind_email_code_edittext", "play_best_bind_or_unbind_email_button",
                "play_best_bind_or_unbind_email_close");
        // Closes the bind screen before the logout, so the next screen the game starts is the
        // history one.
        a.finish();
        idle();

        // Page 3: after a logout, login opens the history of this device. The logout dialog's
        // cancel-position button is the one that logs out.
        user.logout();
        idle();
        shown(dialog(), "login_exit_dialog_cancel_button")
                .performClick();
        assertNotNull(await("4 method_logout", 5000));
        user.login();
        a = openScreen(game, HistoryFragment.class);
        ListView history = (ListView) shown(a, "play_best_history_listview");
        // One history row: the guest account logged in above.
        assertEquals(1, history.getChildCount());
        shown(history.getChildAt(0), "login_history_spinner_item_icon", "synofen_history_spinner_item_text",
                "login_history_spinner_item_delete_icon");
        shown(a, "play_best_history_other_account").performClick();
        // Leaving the history page for another account lands on the main page, which now also
        // shows a title back button.
        page(MainLoginFragment.class);
        shown(a, "play_best_guest_login_button", "play_best_common_page_title_back_image");
    }

    /** Builds the SDK screen the game activity started and checks its first page. */
    static SynoFenActivity openScreen(Activity game, Class<?> first) {
        // Consumes the game's next started intent, so each screen can be opened only once.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull("no SDK screen started", intent);
        SynoFenActivity a = Robolectric.buildActivity(SynoFenActivity.class, intent).setup().get();
        page(first);
        return a;
    }

    static void page(Class<?> expected) {
        // Pending transactions are committed before the router is read; the println only logs
        // progress to the console.
        idle();
        assertEquals(expected, SdkManager.getInstance().getRouterManager().getCurrentFragment().getClass());
        System.out.println("page shown: " + expected.getSimpleName());
    }

    /** Checks each named view is there and shown; returns the last. */
    static View shown(Object root, String... ids) {
        View v = null;
        for (String id : ids) {
            // root must be an Activity or a View; any other type throws ClassCastException. Ids
            // are resolved against root's context.
            v = root instanceof Activity ? ((Activity) root).findViewById(ResUtils.getId((Activity) root, id))
                    : ((View) root).findViewById(ResUtils.getId(((View) root).getContext(), id));
            assertNotNull(id, v);
            // isShown is true only when the view and all its ancestors are visible and attached to
            // a window.
            assertTrue(id + " not shown", v.isShown());
        }
        // Null only when no ids are passed.
        return v;
    }

    /** The window of the dialog shown last, which must still be showing. */
    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    private static void text(Activity a, String id, String value) {
        ((EditText) shown(a, id)).setText(value);
    }

    private static void tapRow(RecyclerView list, int position) {
        // getChildAt indexes laid-out children, which match adapter positions only while the list
        // is unscrolled.
        list.getChildAt(position).performClick();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time; the assertion inside the loop fails the test with
        // "timed out" once 10 s pass.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            // Idling runs main-thread work while the short sleep lets background threads reply.
            Thread.sleep(20);
        }
    }

    static void idle() {
        // idle runs only tasks due now and does not advance the clock, so delayed tasks wait for
        // pass-style idling.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
