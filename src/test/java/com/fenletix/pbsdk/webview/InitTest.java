package com.fenletix.pbsdk.webview;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class InitTest extends HostTestBase {

    @Test
    public void initReportsSuccessWhenConfigServerAnswers() throws Exception {
        startBackend();
        startHost();
        new SynofenUser();
        assertNotNull("no init result; heard " + results, await("18 method_init", 10000));
        assertEquals(1, backend.requestCount("/sdk/v3/access/conf"));
    }
}
