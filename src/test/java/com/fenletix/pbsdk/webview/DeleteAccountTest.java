/*
 * Checks the web account-deletion page, opened both through openDeleteAccount and through
 * openAccountCenter("openDeleteAccount"). Logged out, nothing opens. Logged in, the page URL
 * carries the app, user, game, channel and token values. A logout is reported only when the page
 * closes after its logout handler has been called.
 */
package com.fenletix.pbsdk.webview;

import com.fenletix.web.GSWebModule;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.*;

/** J10: the account deletion page, from both host calls; its logout and then close log out. */
public class DeleteAccountTest extends WebPageTestBase {

    @Test
    public void deletionPageLogsOutAfterLogoutAndClose() throws Exception {
        initHost();
        assertTrue(user.hasUserCenter() && user.hasDeleteAccount());
        user.openDeleteAccount();
        assertNull("logged out: nothing opens", GSWebModule.getInstance().getCurrentUrl());

        loginGuest();
        // A label with a space, an ampersand and a hash shows gameName is URL-encoded: "Sea & Sky
        // #1" becomes Sea%20%26%20Sky%20%231.
        game.getApplicationInfo().nonLocalizedLabel = "Sea & Sky #1";
        Map<String, Object> u = backend.user(backend.userIds().get(0));
        String url = "http://127.0.0.1:18930/pages/delete?appId=10001&from=app&userID=" + u.get("user_id")
                + "&username=" + u.get("account") + "&gameId=1001&gameName=Sea%20%26%20Sky%20%231&channelId=2001&accessToken="
                + u.get("token") + "&lang=en";
        user.openAccountCenter("openDeleteAccount");
        assertEquals(url, GSWebModule.getInstance().getCurrentUrl());
        GSWebModule.getInstance().closeWebView();
        // Closing without the page's logout reports no logout within half a second.
        assertNull("closed without logout: still logged in", await("4 ", 500));

        user.openDeleteAccount();
        assertEquals(url, GSWebModule.getInstance().getCurrentUrl());
        // The page's logout handler alone reports nothing; the logout arrives only with the close
        // that follows.
        page().callHandler("logout", "", null);
        assertNull(await("4 ", 500));
        GSWebModule.getInstance().closeWebView();
        assertNotNull("heard " + results, await("4 method_logout", 5000));
    }
}
