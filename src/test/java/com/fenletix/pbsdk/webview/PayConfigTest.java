/*
 * Runs init against the test backend, then calls initPayConfig directly and polls the Robolectric
 * log until a line starting "init pay" appears. It checks that line's exact text and that exactly
 * one getPayServer request reached the backend.
 */
package com.fenletix.pbsdk.webview;

import com.synofen.overseasdk.common.InitTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** J24: nothing in the plug-in calls initPayConfig, so the test starts it after init; the answer is only logged. */
public class PayConfigTest extends HostTestBase {

    @Test
    public void postsGetPayServerAndLogsTheAnswer() throws Exception {
        startBackend();
        startHost();
        new SynofenUser();
        assertNotNull("no init; heard " + results, await("18 method_init", 30000));

        InitTools.getInstance().initPayConfig();
        String logged = null;
        // Each poll rescans every log item, so the last matching line wins. The loop stops on the
        // first poll that finds one, or after 30 s with logged still null, and the assertEquals
        // below then fails on null.
        for (long end = System.currentTimeMillis() + 30000; logged == null && System.currentTimeMillis() < end; ) {
            await("-", 100);
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg.startsWith("init pay")) {
                    logged = item.msg;
                }
            }
        }
        assertEquals("init pay ：{\"pay_types\":[{\"name\":\"google_play\",\"pay_type\":\"60004\"}]}",
                logged);
        assertEquals(1, backend.requestCount("/payment/v2/pb/getPayServer"));
        assertNotNull(backend.lastRequest("/payment/v2/pb/getPayServer"));   // a correctly signed request
    }
}
