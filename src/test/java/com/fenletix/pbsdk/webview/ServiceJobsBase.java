package com.fenletix.pbsdk.webview;

import java.net.BindException;

/** Shared step of the issue-11 tests that need the backend stand-in. */
abstract class ServiceJobsBase extends HostTestBase {

    /** The backend port is fixed and other runs on this machine may hold it for a while. */
    protected void startBackendWhenFree() throws Exception {
        for (int i = 0; ; i++) {
            try {
                startBackend();
                return;
            } catch (BindException e) {
                if (i > 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }
}
