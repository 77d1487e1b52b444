/*
 * Opens the account centre while logged out and expects nothing to open, then logs a guest in and
 * compares the full URL built from the backend's record. The page's handlers are then called
 * directly.
 */
package com.fenletix.pbsdk.webview;

import com.fenletix.web.GSWebModule;
import com.synofen.overseasdk.common.SpUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/** J9: the user centre page, its URL, and its refreshAccount / logoutAccount bridge calls. */
public class UserCenterTest extends WebPageTestBase {

    @Test
    public void userCentreOpensRenamesTheAccountAndLogsOut() throws Exception {
        initHost();
        user.openAccountCenter();
        assertNull("logged out: nothing opens", GSWebModule.getInstance().getCurrentUrl());

        loginGuest();
        Map<String, Object> u = backend.user(backend.userIds().get(0));
        user.openAccountCenter();
        // The whole URL is compared as one string, so adding or reordering a parameter breaks this
        // check.
        assertEquals("http://127.0.0.1:18930/pages/center?appId=10001&userID=" + u.get("user_id")
                + "&gameId=1001&gameName=Security&channelId=2001&accessToken=" + u.get("token")
                + "&statusBarHeight=0.0&device=android&media=gp,fc,ln&lang=en",
                GSWebModule.getInstance().getCurrentUrl());

        List<String> answers = new ArrayList<>();
        // answers::add collects each reply the handler sends back, and exactly one reply, status
        // 1, is expected.
        page().callHandler("refreshAccount", "{\"account\":\"renamed01\"}", answers::add);
        assertEquals("[{\"status\":1}]", answers.toString());
        String history = SpUtils.getSpString(game, "synofen_login_history", "");
        // The stored history must hold the new name and no longer the old account name.
        assertTrue(history, history.contains("\"account\":\"renamed01\""));
        assertFalse(history, history.contains("\"account\":\"" + u.get("account") + "\""));

        page().callHandler("logoutAccount", "", null);
        assertNull("page closed", GSWebModule.getInstance().getCurrentUrl());
        assertNotNull("heard " + results, await("4 method_logout", 5000));
    }
}
