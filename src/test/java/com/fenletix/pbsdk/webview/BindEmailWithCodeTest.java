/*
 * Binds an email with a code sent from the bind page's Email row. A tap with no email sends
 * nothing, and a wrong code reaches the bind call without closing the page. Sending starts a
 * countdown that keeps "get code" unclickable while the bind button still works. The right code
 * gives 25 and closes the screen, and after 60 seconds of looper time "get code" is clickable
 * again.
 */
package com.fenletix.pbsdk.webview;

import android.os.Looper;
import android.view.View;

import com.synofen.overseasdk.view.activity.SynoFenActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8.2 bind email with a code: send the code, the countdown locks "get code", bind gives 25 meanwhile. */
public class BindEmailWithCodeTest extends AccountTestBase {

    @Test
    public void bindEmailWithSentCode() throws Exception {
        startBackend();
        emailCodeLoginOn();                                  // so the bind page has an "Email" row
        String userId = loginAsGuest();
        user.bindUser();
        SynoFenActivity page = nextSdkPage();
        assertTrue(tap(bindButton(page, 1)));                // "Email"

        View getCode = view(page, "play_best_bind_or_unbind_email_get_code_text");
        View bind = view(page, "play_best_bind_or_unbind_email_button");
        // The tap is taken, but the request count shows no send call went out.
        assertTrue(tap(getCode));                            // no email yet: nothing is sent
        assertEquals(0, backend.requestCount("/sdk/v3/email/send"));

        type(page, "play_best_bind_or_unbind_email_edittext", "leo@example.com");
        assertTrue(tap(getCode));
        await("-", 1000);
        String code = backend.lastEmailCode("leo@example.com");
        assertNotNull("no code sent", code);
        // Picks a code that is certain to differ from the one sent.
        type(page, "play_best_bind_or_unbind_email_code_edittext", code.equals("111111") ? "222222" : "111111");
        await("-", 1000);
        // The countdown started by the send already makes "get code" unclickable.
        assertFalse("get code open during the countdown", getCode.isClickable());
        assertTrue(tap(bind));                               // a wrong code: the page stays
        await("-", 1000);
        assertEquals(1, backend.requestCount("/sdk/v3/email/bind"));
        assertFalse(page.isFinishing());

        type(page, "play_best_bind_or_unbind_email_code_edittext", code);
        assertFalse("the countdown is over", getCode.isClickable());
        assertTrue(tap(bind));                               // the countdown locks only "get code"
        assertNotNull("heard " + results, await("25 method_bind", 5000));
        assertTrue(page.isFinishing());
        // Advances the main looper by 60 seconds so the countdown can run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isClickable());
        // The backend records the bound address in the user's code_email field.
        assertEquals("leo@example.com", backend.user(userId).get("code_email"));
    }
}
