/*
 * Checks how start-up picks the login configuration, with the SYNOFEN-SDK preferences carrying
 * state between starts. With nothing stored, the bundled config is read and written back as
 * synofen_config, and there is no user history. With a stored config and history, those are used
 * instead. Stored values must be in place before startHost runs.
 */
package com.fenletix.pbsdk.webview;

import android.content.Context;
import android.content.SharedPreferences;

import com.synofen.overseasdk.manager.SdkManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BootstrapTest extends HostTestBase {

    /**
     * Opens the same private preferences file the SDK keeps its cache in, so the tests can seed
     * and inspect it.
     */
    private SharedPreferences sdkStore() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SYNOFEN-SDK", Context.MODE_PRIVATE);
    }

    /** J1 on a first start: the asset initServer.json is read and cached as synofen_config. */
    @Test
    public void firstStartCachesAssetConfig() {
        startHost();
        assertEquals(10001, SdkManager.getInstance().getLoginCachesModel().getAppId());
        assertEquals(Arrays.asList("yk", "ap", "gp", "ln", "code"),
                SdkManager.getInstance().getLoginCachesModel().getList());
        // The cached copy is checked only as text, so just its appId field is tied down here.
        assertTrue(sdkStore().getString("synofen_config", "").contains("\"appId\":10001"));
        // With no login history stored, the user list is null rather than empty.
        assertEquals(null, SdkManager.getInstance().getAllUsers());
    }

    /** J1 on a later start: the cached config wins over the asset, and the login history is loaded. */
    @Test
    public void laterStartUsesCachedConfigAndHistory() {
        // commit writes synchronously, so the values are stored before startHost reads them.
        sdkStore().edit()
                .putString("synofen_config", "{\"appId\":777,\"guest\":{\"name\":\"guest\",\"sort\":1,\"login\":0},"
                        + "\"pwd\":{\"login\":1},\"code\":{\"login\":1},\"loginconfig\":[]}")
                .putString("synofen_login_history", "[{\"user_id\":\"100002\",\"account\":\"guest-2\",\"token\":\"t2\","
                        + "\"login_type\":\"yk\"},{\"user_id\":\"100001\",\"account\":\"a@b.c\",\"token\":\"t1\",\"login_type\":\"ap\"}]")
                .commit();
        startHost();
        assertEquals(777, SdkManager.getInstance().getLoginCachesModel().getAppId());
        // The login list follows the cached config, not the five entries of the bundled one.
        assertEquals(Arrays.asList("yk"), SdkManager.getInstance().getLoginCachesModel().getList());
        assertEquals(2, SdkManager.getInstance().getAllUsers().size());
        // The first entry of the stored history is the one returned as the last user.
        assertEquals("guest-2", SdkManager.getInstance().getLastUser().getAccount());
    }
}
