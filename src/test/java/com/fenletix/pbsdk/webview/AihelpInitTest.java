/*
 * Checks the host's AIHelp start-up. It resets AIHelp, starts the host and runs the application
 * hook's onProxyCreate with the test application. It then expects the domain and app id taken from
 * the pack params, and exactly one log line tagged Aihelp carrying the init result.
 */
package com.fenletix.pbsdk.webview;

import com.fenletix.aihelp.GSAihelperApplication;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

/** J20: the host's application hook initialises AIHelp and logs the INITIALIZATION result. */
public class AihelpInitTest extends HostTestBase {

    @Test
    public void initialisesWithThePackParamsAndLogsTheResult() {
        // Reset first so AIHelp state from an earlier test cannot satisfy the asserts.
        AIHelpSupport.reset();
        startHost();
        new GSAihelperApplication().onProxyCreate(RuntimeEnvironment.getApplication());
        await("-", 200);
        assertEquals("test.aihelp.local test_app_id", AIHelpSupport.getDomain() + " " + AIHelpSupport.getAppId());
        String logged = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Aihelp")) {
            // Messages are joined with no separator, so the equality only holds if exactly one
            // entry was logged.
            logged += item.msg;
        }
        assertEquals("客服初始化结果：【{\"isSuccess\":true,\"message\":\"initialized\"}】", logged);
    }
}
