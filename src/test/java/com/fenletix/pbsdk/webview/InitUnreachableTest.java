/*
 * Checks init when the config server cannot be reached: the test binds the backend's port itself
 * and accepts and closes every connection at once, so the config request fails instead of hanging.
 * Init must still report 18, and nothing else, and only once the countdown has run. The port is
 * released after the test so later runs can bind it.
 */
package com.fenletix.pbsdk.webview;

import android.os.SystemClock;

import com.synofen.overseasdk.manager.SdkManager;

import org.junit.After;
import org.junit.Test;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Locale;

import stubs.backend.SynoFenBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class InitUnreachableTest extends HostTestBase {
    private ServerSocket port;

    /** J2 with no backend: the gs_pbsdk2_init_time (3 s) countdown reports success. */
    @Test
    public void initReportsSuccessAfterCountdownWhenConfigServerIsDown() throws Exception {
        // Locale upper-cases the country, so this is the same Korean locale InitTest uses.
        Locale.setDefault(new Locale("en", "kr"));
        dropConnectionsOnBackendPort();
        startHost();
        long start = SystemClock.uptimeMillis();
        new SynofenUser();
        assertNotNull("no init result; heard " + results, await("18 method_init", 20000));
        // Under Robolectric uptimeMillis follows the looper clock, which await moves in 50 ms
        // steps, so this measures looper time, not wall time.
        assertTrue("before the countdown ended", SystemClock.uptimeMillis() - start >= 3000);
        assertEquals(1, results.size());
        assertTrue("KR flag of the cached config", SdkManager.getInstance().getLoginCachesModel().isKr());
    }

    /** Holds the backend's port (so no backend of another test JVM answers) and drops every connection. */
    private void dropConnectionsOnBackendPort() throws Exception {
        // Retries every 200 ms while another JVM's backend holds the port.
        while (port == null) {
            try {
                port = new ServerSocket();
                port.bind(new InetSocketAddress("127.0.0.1", SynoFenBackend.DEFAULT_PORT));
            } catch (BindException e) {
                port = null;
                Thread.sleep(200);
            }
        }
        Thread dropper = new Thread(() -> {
            try {
                while (true) {
                    // accept blocks until releasePort closes the socket, which throws and ends the
                    // loop.
                    port.accept().close();
                }
            } catch (java.io.IOException e) {
                // closed
            }
        });
        // A daemon thread left blocked in accept never keeps the JVM alive.
        dropper.setDaemon(true);
        dropper.start();
    }

    @After
    public void releasePort() throws Exception {
        if (port != null) {
            port.close();
        }
    }
}
