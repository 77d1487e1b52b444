/*
 * Drives the account bind page against the stub backend, with email-code login switched on. A
 * guest logs in and bindUser opens the page, and the test reads its rows. It then cancels one
 * Google sign-in and completes a second one, both through the result of the activity the page
 * starts. Last, it reopens the page and closes it. Each step waits, within a time limit, for a
 * callback string such as "25 method_bind". rows() turns the list adapter's views into readable
 * text.
 */
package com.fenletix.pbsdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.view.activity.SynoFenActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8 bind page: rows with their bound state, a Google bind through its component, closing. */
public class BindPageTest extends AccountTestBase {

    @Test
    public void bindPageBindsGoogleAndCloses() throws Exception {
        startBackend();
        emailCodeLoginOn();                                  // so the bind page has an "Email" row
        String userId = loginAsGuest();

        user.bindUser();
        SynoFenActivity page = nextSdkPage();
        assertEquals("[Email and password: Not linked [Link], Email: Not linked [Link], Google: Not linked [Link],"
                + " Facebook: Not linked [Link], LINE: Not linked [Link]]", rows(page).toString());

        // The user leaves the Google sign-in without choosing an account: nothing is bound.
        assertTrue(tap(bindButton(page, 2)));
        // The page starts the sign-in activity for a result. Feeding RESULT_CANCELED back stands
        // for the user leaving it, which must report 26 and send no bind request.
        ShadowActivity.IntentForResult signIn = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
        assertNotNull("heard " + results, await("26 method_bind", 5000));
        assertEquals(0, backend.requestCount("/sdk/v3/third/bind"));

        // Row 2 is the Google row, by the order asserted above.
        assertTrue(tap(bindButton(page, 2)));
        signIn = shadowOf(page).getNextStartedActivityForResult();
        // The extras stand for the chosen account: its id, email, token and display name.
        shadowOf(page).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("id", "g-77")
                .putExtra("email", "g77@example.com").putExtra("id_token", "tok-77").putExtra("display_name", "G"));
        assertNotNull("heard " + results, await("25 method_bind", 5000));
        assertTrue(page.isFinishing());
        // After a successful bind the account lists "gp" beside its guest access "yk", and the
        // page has finished itself.
        assertEquals(Arrays.asList("yk", "gp"), backend.user(userId).get("accesses"));

        await("-", 1100);                                    // bindUser takes one call a second
        user.bindUser();
        page = nextSdkPage();
        // Once bound, the row's nickname text is empty, hence the two spaces after the colon, and
        // its button reads Linked.
        assertEquals("Google:  [Linked]", rows(page).get(2));
        // Closing by the page's own close button reports 2611, a code apart from the bind results.
        click(page, "play_best_bind_third_close");
        assertNotNull("heard " + results, await("2611 method_bind", 5000));
        assertTrue(page.isFinishing());
    }

    /** Each row as the user reads it, scrolling the 240dp list: "name: nickname or state [button]". */
    private List<String> rows(SynoFenActivity page) {
        ListView list = (ListView) view(page, "play_best_bind_third_listview");
        await("-", 500);
        assertEquals(View.VISIBLE, list.getVisibility());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no recycled view builds every row the adapter holds, so rows scrolled
            // out of the 240dp list are read too.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, "play_best_bind_type_name_text") + ": " + text(row, "play_best_bind_type_nick_name_text")
                    + " [" + text(row, "play_best_bind_button") + "]");
        }
        return rows;
    }

    /**
     * Resolves the id by name through ResUtils. String.valueOf turns a null text into "null"
     * instead of throwing.
     */
    private String text(View row, String id) {
        return String.valueOf(((TextView) row.findViewById(ResUtils.getId(row.getContext(), id))).getText());
    }
}
