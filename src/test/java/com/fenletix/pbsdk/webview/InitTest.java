/*
 * Checks the successful init path: with the backend up, init reports 18 after exactly one config
 * request, and the cached config carries the Korea flag.
 */
package com.fenletix.pbsdk.webview;

import com.synofen.overseasdk.manager.SdkManager;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class InitTest extends HostTestBase {

    /** J2 with the backend answering; the device (so the IP lookup) is in Korea, in English. */
    @Test
    public void initReportsSuccessWhenConfigServerAnswers() throws Exception {
        // Set before the host starts so the country is in place when init runs.
        Locale.setDefault(new Locale("en", "KR"));
        startBackend();
        startHost();
        new SynofenUser();
        assertNotNull("no init result; heard " + results, await("18 method_init", 10000));
        assertEquals(1, backend.requestCount("/sdk/v3/access/conf"));
        assertTrue("KR flag of the cached config", SdkManager.getInstance().getLoginCachesModel().isKr());
    }
}
