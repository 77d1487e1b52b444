/*
 * Checks the social_bind_type flags that platform:accountInfo reports. The backend config is
 * edited so the gp login type sorts first before the host starts. A call before login must report
 * every flag as 0. The test then logs in through the Google sign-in result, waits for the bind
 * info to load, checks that an unknown call yields no result, and expects google to be 1.
 */
package com.fenletix.pbsdk.webview;

import android.app.Activity;
import android.content.Intent;

import com.fenletix.core.util.dev.SDKParams;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.view.activity.SynoFenActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J18 platform:accountInfo: social_bind_type flags from the bind info fetched after login. */
public class AccountInfoTest extends AccountTestBase {

    @Test
    public void accountInfoFlagsTheBoundTypes() throws Exception {
        startBackend();
        // The replace only has an effect if the config holds this exact text; otherwise the config
        // is unchanged and the first button is not Google.
        backend.setConf(backend.conf().replace("\"name\":\"gp\",\"sort\":3", "\"name\":\"gp\",\"sort\":0"));
        startHost();
        user = new SynofenUser();
        assertNotNull("no init; heard " + results, await("18 method_init", 10000));
        GSPbSpecial special = new GSPbSpecial();

        special.callSpecailFunc(game, "platform:accountInfo", new SDKParams());     // nobody logged in
        assertEquals("{accountPassword=0, facebook=0, google=0, googlepc=0, line=0, twitter=0}", flags());

        user.login();                                        // the main page's first button is Google
        SynoFenActivity page = nextSdkPage();
        click(page, "play_best_guest_login_button");
        // The page started Google sign-in for a result; the test answers it with RESULT_OK and an
        // id, email, token and display name.
        ShadowActivity.IntentForResult signIn = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("id", "g-5")
                .putExtra("email", "g5@example.com").putExtra("id_token", "tok-5").putExtra("display_name", "G"));
        assertNotNull("no login; heard " + results, await("0 method_login", 10000));
        await("-", 1000);                                    // the bind info is fetched after login
        // Cleared so that flags() and the empty check only see results from the calls that follow.
        results.clear();

        special.callSpecailFunc(game, "platform:userInfo", new SDKParams());        // not a known call
        await("-", 300);
        // An empty list proves the unknown call produced no result at all, not even an error.
        assertEquals("[]", results.toString());
        special.callSpecailFunc(game, "platform:accountInfo", new SDKParams());
        assertEquals("{accountPassword=0, facebook=0, google=1, googlepc=0, line=0, twitter=0}", flags());
    }

    /** The social_bind_type flags of the 14 result, sorted; the results are cleared. */
    private String flags() {
        // The prefix ends in a space, and everything after it is parsed as JSON.
        String info = await("14 platform:accountInfo ", 5000);
        assertNotNull("heard " + results, info);
        results.clear();
        JSONObject json = JSON.parseObject(info.substring("14 platform:accountInfo ".length()));
        // Copying into a TreeMap sorts the keys, so the string comparison does not depend on the
        // JSON's key order.
        return new TreeMap<>(json.getJSONObject("social_bind_type")).toString();
    }
}
