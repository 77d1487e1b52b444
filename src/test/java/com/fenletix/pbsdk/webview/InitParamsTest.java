/*
 * Empties the game id in the pack params after the host starts and checks that init fails with 19
 * and never asks the backend for its config.
 */
package com.fenletix.pbsdk.webview;

import com.fenletix.core.util.pack.PackUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class InitParamsTest extends HostTestBase {

    /** J2 with the pack param gs_pbsdk2_game_id empty: 19, and no config request. */
    @Test
    public void initFailsWhenGameIdIsEmpty() throws Exception {
        startBackend();
        startHost();
        PackUtils.getInstance().getSDKParams().put("gs_pbsdk2_game_id", "");
        new SynofenUser();
        assertEquals("19 method_init init params is empty", await("19 method_init", 10000));
        // Used only as a four-second wait: its return is ignored, and the next assertion proves no
        // 18 arrived.
        await("18 method_init", 4000); // past the 3-s countdown: nothing more comes
        assertEquals("[19 method_init init params is empty]", results.toString());
        assertEquals(0, backend.requestCount("/sdk/v3/access/conf"));
    }
}
