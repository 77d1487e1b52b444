/*
 * Follows the AIHelp customer service through one guest session. Init passes the default language
 * on, and a guest login through the SDK screen passes the user id to AIHelp. openService shows
 * entrance E001 each time. It sends a user config only once a role with a server id is set,
 * carrying the custom data given. A confirmed logout clears the user id.
 */
package com.fenletix.pbsdk.webview;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenletix.aihelp.GSAihelperCustomerService;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.RoleParams;
import com.gs.sdk.plugin.GSUser;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.view.activity.SynoFenActivity;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J21: AIHelp follows the host's login and logout; openService shows the configured entrance. */
public class CustomerServiceTest extends HostTestBase {

    @Test
    public void followsLoginAndLogoutAndOpensTheConfiguredEntrance() throws Exception {
        startBackend();
        // Clears AIHelpSupport's recorded state, so the show count below starts from zero.
        AIHelpSupport.reset();
        startHost();
        GSAihelperCustomerService service = new GSAihelperCustomerService();
        assertEquals(Locale.getDefault().getLanguage(), AIHelpSupport.getLanguage());
        SynofenUser user = new SynofenUser();
        assertNotNull("no init; heard " + results, await("18 method_init", 30000));

        user.login();
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Robolectric does not launch started activities, so the SDK screen is built from the
        // intent that login() started.
        SynoFenActivity page = Robolectric.buildActivity(SynoFenActivity.class, intent).setup().get();
        page.findViewById(ResUtils.getId(page, "play_best_guest_login_button")).performClick();
        assertNotNull("no login; heard " + results, await("0 method_login", 30000));
        String userId = FENLETIX.getInstance().getUtResult().getUserId();
        assertEquals(userId, AIHelpSupport.getUserId());

        // With no role yet, no user info is sent; the panel opens anyway.
        service.openService();
        // Entrance E001, shown once, with a null user config because no role has been set.
        assertEquals("E001 1 null", AIHelpSupport.getShownEntrance() + " " + AIHelpSupport.getShowCount()
                + " " + AIHelpSupport.getLastUserConfig());

        // With a role holding server id s9, openService sends a user config; a plain string
        // argument is wrapped as {"custom": ...} in customData.
        RoleParams role = new RoleParams();
        role.setServerID("s9");
        GSUser.getInstance().setRoleParams(role);
        service.openService("vip-3");
        assertEquals("E001 2 UserConfig{userName=" + userId + ", serverId=s9, userTags=pbsdk2,versionName: 1.0.0,"
                        + " customData={\"custom\":\"vip-3\"}}",
                AIHelpSupport.getShownEntrance() + " " + AIHelpSupport.getShowCount() + " " + AIHelpSupport.getLastUserConfig());
        // Custom data that already is a JSON object is passed through unchanged.
        service.openService("{\"level\":3}");
        assertEquals("{\"level\":3}", AIHelpSupport.getLastUserConfig().getCustomData());

        await("-", 1100);                                   // one logout call a second
        user.logout();
        // The logout asks in a dialog, where the view named login_exit_dialog_cancel_button is the
        // one that goes on with the logout.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(ResUtils.getId(game, "login_exit_dialog_cancel_button"))).performClick();
        assertNotNull("no logout; heard " + results, await("4 method_logout", 30000));
        assertEquals(null, AIHelpSupport.getUserId());
    }
}
