/*
 * Helpers for tests that act as the person on the SDK's login screens. initSdk starts the backend,
 * the host and the SDK. nextScreen turns the game's next started intent into a live
 * SynoFenActivity and stores it in screen. The view, history and type-row helpers all look views
 * up in that stored screen, so nextScreen must run before them. Time moves only when the main
 * looper is idled, so every tap idles afterwards. Results arrive in the inherited results list,
 * and hear and waitFor read them.
 */
package com.fenletix.pbsdk.webview;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.synofen.overseasdk.common.EncryptUtils;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.net.HttpHelper;
import com.synofen.overseasdk.view.activity.SynoFenActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the person on the login screens: opens the SDK screen the game started, taps views by
 * resource name and reads the history rows. Login results are read at the host listener.
 */
abstract class LoginScreens extends HostTestBase {
    /**
     * Set by initSdk and null before it; logout and the tests call the host API through it.
     */
    protected SynofenUser user;
    /**
     * Replaced only by nextScreen; after the screen finishes it still points at the old activity
     * until the next call.
     */
    protected SynoFenActivity screen;

    /** Backend, host and SDK init (the host's new SynofenUser()). */
    protected void initSdk() throws Exception {
        startBackend();
        startHost();
        user = new SynofenUser();
        // The failure message carries everything heard so far, so a wrong init result shows up in
        // the report.
        assertNotNull("no init; heard " + results, await("18 method_init", 10000));
    }

    /** Lets time pass on the main looper. */
    protected void pass(long millis) {
        // idleFor advances Robolectric's main-looper clock and runs the delayed tasks that fall
        // due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits out the SDK's 1-s throttles of login, logout and taps (they read the wall clock). */
    protected void throttle() throws InterruptedException {
        // The real sleep covers the SDK's wall-clock check, and the looper time lets delayed
        // main-thread tasks posted in that second run as well; 1050 ms clears the 1-s window with
        // a margin.
        Thread.sleep(1050);
        pass(1050);
    }

    /** Clears what the host heard, runs the step and waits for the host to hear prefix. */
    protected String hear(String prefix, Runnable step) {
        // Clearing first means a result with the same prefix heard before the step cannot satisfy
        // the wait.
        results.clear();
        step.run();
        return await(prefix, 10000);
    }

    /** The SDK screen the game activity started since the last call, created; null if none. */
    protected SynoFenActivity nextScreen() {
        // Idling first runs any pending main-thread work, so an activity start the game has queued
        // is recorded before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric hands out each started intent once, so a second call without a new start
        // returns null.
        Intent intent = shadowOf(game).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // setup() takes the activity through create, start and resume, so the SDK's first fragment
        // gets attached.
        screen = Robolectric.buildActivity(SynoFenActivity.class, intent).setup().get();
        // Runs the work posted during creation, such as fragment transactions, so the page is in
        // place when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    protected Fragment page() {
        // Reads the SDK router's current fragment rather than anything in screen, so it reports
        // whichever page the router showed last.
        return SdkManager.getInstance().getRouterManager().getCurrentFragment();
    }

    protected View view(String id) {
        // Ids are resolved by resource name at run time against screen; screen is null until
        // nextScreen has run.
        return screen.findViewById(ResUtils.getId(screen, id));
    }

    protected void tap(View view) {
        view.performClick();
        // Idling after the click lets navigation or dialogs posted by the click handler happen
        // before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String text(String name) {
        return ResUtils.getString(game, name);
    }

    /** The history page's rows, laid out. */
    protected ListView historyList() {
        ListView list = (ListView) view("play_best_history_listview");
        // Robolectric does not lay out a ListView by itself; populateItems creates the adapter's
        // rows so getChildAt returns views.
        shadowOf(list).populateItems();
        return list;
    }

    /** The names shown on the history page, top first. */
    protected List<String> historyNames() {
        List<String> names = new ArrayList<>();
        // historyList is called again on each pass and lays the rows out again each time; the
        // count is the number of laid-out rows.
        for (int i = 0; i < historyList().getChildCount(); i++) {
            names.add(((TextView) historyRow(i, "synofen_history_spinner_item_text")).getText().toString());
        }
        return names;
    }

    protected View historyRow(int i, String id) {
        return historyList().getChildAt(i).findViewById(ResUtils.getId(screen, id));
    }

    /** Taps history row i (pick). */
    protected void pickHistory(int i) {
        // The position and the row id are both passed as i.
        historyList().performItemClick(historyList().getChildAt(i), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds (10 s at most). */
    protected void waitFor(String what, BooleanSupplier cond) {
        // At most 200 rounds of 50 ms of looper time, which is 10 s on the looper clock. The 20 ms
        // real sleep in each round, about 4 s in all, lets background threads move on.
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            pass(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the assertion below then decides the
                // outcome.
                break;
            }
        }
        assertTrue("never: " + what + "; heard " + results + ", toast " + lastToast(), cond.getAsBoolean());
    }

    /** Item i of the login-type row on the main or more page. */
    protected View typeItem(int i) {
        // findViewHolderForAdapterPosition gives null for a position that has not been laid out,
        // which would throw here.
        return ((RecyclerView) view("play_best_login_more_type_recyclerview")).findViewHolderForAdapterPosition(i).itemView;
    }

    /** The icons of the login-type row, by drawable name. */
    protected List<String> typeIcons() {
        List<String> icons = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) view("play_best_login_more_type_recyclerview")).getAdapter().getItemCount(); i++) {
            View icon = typeItem(i).findViewById(ResUtils.getId(screen, "play_best_login_others_type_item"));
            // The shadow records the resource id the background drawable was loaded from, and
            // getResourceEntryName turns it into a name such as "play_best_login_more".
            icons.add(screen.getResources().getResourceEntryName(shadowOf(icon.getBackground()).getCreatedFromResId()));
        }
        return icons;
    }

    /** An email account made earlier with this SDK (the backend keeps the encoded password). */
    protected void registered(String email, String pwd) {
        backend.registerAccount(email, EncryptUtils.encrypt(pwd));
    }

    /** On the email+password page: types the account and taps log in. */
    protected void emailLogin(String email, String pwd) {
        ((EditText) view("play_best_email_pwd_login_account_edittext")).setText(email);
        ((EditText) view("play_best_email_pwd_login_password_edittext")).setText(pwd);
        tap(view("play_best_email_pwd_login_button"));
    }

    /** The host's logout: the dialog's confirm button (it sits where cancel usually is). */
    protected void logout() throws InterruptedException {
        // Without the throttle, a logout right after a login or a tap would fall inside the SDK's
        // 1-s window.
        throttle();
        // The dialog tap runs inside the hear step, so results are cleared before the logout
        // starts.
        assertNotNull("heard " + results, hear("4 method_logout", () -> {
            user.logout();
            tap(ShadowDialog.getLatestDialog()
                    .findViewById(ResUtils.getId(game, "login_exit_dialog_cancel_button")));
        }));
    }

    /** The text of the login success banner on the game screen; null when no banner shows. */
    protected String banner() {
        TextView account = game.findViewById(ResUtils.getId(game, "account_tv"));
        // The view is looked up in the game's layout, so null means the banner view is not there
        // at all.
        return account == null ? null : account.getText().toString();
    }

    /** The same account logged in on another phone: the server gives it a new token. */
    protected void loginElsewhere(String userId) {
        // The count is taken before posting, so the wait passes only on a new request.
        int before = backend.requestCount("/sdk/v3/user/auto_login");
        Map<String, Object> body = new HashMap<>();
        body.put("user_id", userId);
        body.put("account", backend.user(userId).get("account"));
        body.put("login_type", backend.user(userId).get("login_type"));
        // The request goes through the SDK's own HttpHelper with the token stored on the backend.
        // Both callbacks are empty because only the backend's request count is checked.
        HttpHelper.getInstance().post("/sdk/v3/user/auto_login", body, (String) backend.user(userId).get("token"),
                new PackNetCallBack() {
                    @Override
                    public void success(String result) {
                    }

                    @Override
                    public void failed(int code, String message) {
                    }
                });
        waitFor("other phone's login", () -> backend.requestCount("/sdk/v3/user/auto_login") > before);
    }
}
