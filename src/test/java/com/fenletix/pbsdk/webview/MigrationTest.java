/*
 * Seeds the old SDK's preferences and checks migration over two runs. The first init runs while
 * the backend expects another sign key, so migration fails and the old keys must stay. The key is
 * then restored and the old-user check runs again, and the test polls until every old value is
 * empty. It then checks the order of the login history, the user id sent to the token upgrade, the
 * new guest store and that the next login picks the email account.
 */
package com.fenletix.pbsdk.webview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.synofen.overseasdk.common.EncryptUtils;
import com.synofen.overseasdk.common.SynoFenOldUserTools;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MigrationTest extends HostTestBase {

    /**
     * J3: a Google account, a first guest and an email account left in the old SDK's store are
     * moved by init (guest upgrade, token upgrade, then email/password login) into the login
     * history, the old keys are cleared, and the next login() logs the last one in by itself.
     * When the requests fail, the old keys, login type included, stay for the next launch.
     */
    @Test
    public void initMigratesOldAccountsAndNextLoginFindsThem() throws Exception {
        startBackend();
        startHost();
        // Keeps the user id the backend gives the email account, for the auto-login checks at the
        // end.
        String emailUser = backend.registerAccount("old@mail.com", EncryptUtils.encrypt("pw123"));
        // commit writes at once, so the values are in the store before the SDK reads it.
        SharedPreferences old = RuntimeEnvironment.getApplication().getSharedPreferences("airisdk_shared", Context.MODE_PRIVATE);
        old.edit().putString("local_first_login_guest_account", "old-guest")
                .putString("saved_account", "old-gp").putString("current_user_id", "555001")
                .putString("token", "old-token").putString("current_login_type", "gp")
                .putString("saved_email", "old@mail.com").putString("current_user_password", "pw123").commit();

        backend.setSignKey("another-key");   // first launch: every migration request fails
        SynofenUser user = new SynofenUser();
        assertNotNull(await("18 method_init", 10000));
        long end = System.currentTimeMillis() + 10000;
        // Polls until the backend has seen at least two token upgrade requests or 10 s pass,
        // idling the looper 50 ms each round.
        while (backend.requestCount("/sdk/v3/old_token/upgrade") < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // A short extra wait lets the failure handling finish before the old keys are read.
        await("no result", 500);
        assertEquals("kept for the next launch", "gp", old.getString("current_login_type", null));
        backend.setSignKey("test-sign-key");
        SynoFenOldUserTools.getInstance().checkOldPbUserInfo();   // the next launch's check
        end = System.currentTimeMillis() + 10000;
        // Keys may remain with empty values; the loop ends once every value is empty or 10 s pass.
        while (!cleared(old) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("old keys left: " + old.getAll(), cleared(old));
        List<String> history = new ArrayList<>();
        for (SynofenUserModel entry : SdkManager.getInstance().getAllUsers()) {
            history.add(entry.getAccount() + "/" + entry.getLogin_type());
        }
        // History lists the last migrated account first: email, then the token account, then the
        // first guest.
        assertEquals(Arrays.asList("old@mail.com/ap", "old-gp/gp", "old-guest/yk"), history);
        // The token upgrade sent the old store's current_user_id.
        assertEquals("555001", backend.lastRequest("/sdk/v3/old_token/upgrade").get("user_id"));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("SYNOFEN-SDK", Context.MODE_PRIVATE)
                .getString("local_guest", "").contains("old-guest"));

        user.login();
        String auth = await("0 method_auth_user", 10000);
        assertNotNull("heard " + results, auth);
        // The automatic login picks the email account, the newest history entry.
        assertTrue(auth, auth.contains(emailUser));
        assertEquals(emailUser, backend.lastRequest("/sdk/v3/user/auto_login").get("user_id"));
    }

    /**
     * True when every stored value is the empty string, including an empty store; a non-string
     * value counts as not cleared.
     */
    private static boolean cleared(SharedPreferences old) {
        for (Object value : old.getAll().values()) {
            if (!"".equals(value)) {
                return false;
            }
        }
        return true;
    }
}
