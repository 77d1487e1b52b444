/*
 * Every test extends this base and calls startBackend, then startHost, before creating the user
 * object; results then fills from the listener, and await polls it while pumping the Robolectric
 * main looper. results is a copy-on-write list so callbacks added from other threads never break
 * await's iteration. The backend is stopped after each test so the next one can bind the same
 * port.
 */
package com.fenletix.pbsdk.webview;

import android.app.Activity;
import android.os.Looper;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.base.ISDKListener;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.backend.SynoFenBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the tests: the backend stand-in, the game activity, the application
 * hook, and a listener that records every result the plug-in reports as "code method message".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    protected SynoFenBackend backend;
    protected Activity game;
    protected final List<String> results = new CopyOnWriteArrayList<>();

    /** Starts the backend stand-in; while another run on this machine holds its port, waits for it. */
    protected void startBackend() throws Exception {
        // Up to 300 one-second waits follow the first attempt, so a competing run has about five
        // minutes to free the port before the BindException is rethrown.
        for (int i = 0; ; i++) {
            SynoFenBackend server = new SynoFenBackend("test-sign-key");
            try {
                server.start(SynoFenBackend.DEFAULT_PORT);
                backend = server;
                return;
            } catch (java.net.BindException e) {
                if (i == 300) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /** Gives the host the game activity, runs the application hook and listens to results. */
    protected void startHost() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Context and listener are set before the application hook runs, so results from the work
        // it starts reach the list.
        FENLETIX.getInstance().setContext(game);
        FENLETIX.getInstance().setSDKListener(new ISDKListener() {
            @Override
            public void onSuccess(int code, String method, Object result) {
                // Success and failure are recorded in the same format, so one prefix such as "1
                // method_login" matches either callback.
                results.add(code + " " + method + " " + result);
            }

            @Override
            public void onFaile(int code, String method, String message) {
                results.add(code + " " + method + " " + message);
            }
        });
        new PbSdkApplication().onProxyCreate(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until a result starting with prefix arrives; null after the timeout. */
    protected String await(String prefix, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each round drains due looper work, checks for a match, then moves the looper clock
            // 50 ms so posted delays can expire, and sleeps 20 ms of real time for background
            // threads.
            shadowOf(Looper.getMainLooper()).idle();
            for (String result : results) {
                if (result.startsWith(prefix)) {
                    return result;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a miss.
                return null;
            }
        }
        return null;
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }
}
