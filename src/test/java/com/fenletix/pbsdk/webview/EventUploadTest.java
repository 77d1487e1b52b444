/*
 * Runs the analytics upload helpers against the stub collection server in three cases. Events are
 * inserted into the core or no-core table, read back and sent, and LISTENER records each outcome
 * in heard, which next() drains in order. Rows the server accepts are deleted. Rows it refuses
 * stay, with the server's answer in the error. When a bare socket on the backend's port closes
 * each connection unanswered, the upload fails and the rows also stay.
 */
package com.fenletix.pbsdk.webview;

import com.fenletix.client.android.analytics.GSAnalyticsEventManager;
import com.fenletix.client.android.analytics.OnNetResponseListener;
import com.fenletix.client.android.analytics.task.bean.EventCoreBean;
import com.fenletix.client.android.analytics.task.bean.EventNoCoreBean;
import com.fenletix.client.android.analytics.task.helper.GSAnalyticsCoreDBHelper;
import com.fenletix.client.android.analytics.task.helper.GSAnalyticsNoCoreDBHelper;
import com.fenletix.client.android.analytics.task.helper.net.GSAnalyticsCoreNetHelper;
import com.fenletix.client.android.analytics.task.helper.net.GSAnalyticsNoCoreNetHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.backend.SynoFenBackend;

import static org.junit.Assert.assertEquals;

/** J23: the host's analytics tasks upload stored events; the store keeps what the server did not take. */
public class EventUploadTest extends HostTestBase {

    /** The net helpers keep the first listener they are given, so one listener serves every case. */
    private static final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Each callback appends one entry to heard, which is a CopyOnWriteArrayList because the
     * callbacks run on another thread than the test.
     */
    private static final OnNetResponseListener LISTENER = new OnNetResponseListener() {
        @Override
        public void onPushSuccess() {
            heard.add("success");
        }

        @Override
        public void onPushEorr(String msg) {
            heard.add("error " + msg);
        }

        @Override
        public void onPushFailed() {
            heard.add("failed");
        }
    };

    @Test
    public void acceptedRowsAreDeletedRefusedAndUnansweredRowsStay() throws Exception {
        startBackend();
        startHost();
        GSAnalyticsEventManager.getInstance().init(RuntimeEnvironment.getApplication());

        GSAnalyticsCoreDBHelper.insertCoreEvent("{\"event\":\"login\",\"n\":1}");
        GSAnalyticsCoreDBHelper.insertCoreEvent("{\"event\":\"pay\",\"n\":2}");
        // Only the core helper takes the activity; the rows sent under the name "core" reach
        // /collect/core.
        GSAnalyticsCoreNetHelper.create(game, LISTENER).sendEvent("core", GSAnalyticsCoreDBHelper.queryCoreEvents());
        assertEquals("success", next());
        // The accepted rows have been deleted from the core table.
        assertEquals(0, GSAnalyticsCoreDBHelper.queryCoreEvents().size());
        assertEquals("[{\"event\":\"login\",\"n\":1}, {\"event\":\"pay\",\"n\":2}]", backend.receivedEvents().toString());
        assertEquals(1, backend.requestCount("/collect/core"));

        // The collection server refuses an event that is no JSON object: result 1, the rows stay.
        GSAnalyticsNoCoreDBHelper.insertNoCoreEvent("{\"event\":\"click\"}");
        // "7" is valid JSON but no object, so the server refuses the batch with result 1.
        GSAnalyticsNoCoreDBHelper.insertNoCoreEvent("7");
        List<EventNoCoreBean> stored = GSAnalyticsNoCoreDBHelper.queryNoCoreEvents();
        GSAnalyticsNoCoreNetHelper.create(LISTENER).sendNoCoreEvent("no_core", stored);
        assertEquals("error 回调结果失败，回调信息：{\"msg\":\"bad events\",\"result\":1}", next());
        // Both rows remain, the valid one too, since the whole batch was refused.
        assertEquals(2, GSAnalyticsNoCoreDBHelper.queryNoCoreEvents().size());
        assertEquals(1, backend.requestCount("/collect/no_core"));

        // No answer: the connection is closed without a reply.
        backend.stop();
        backend = null;
        // The silent socket takes the backend's port, so the helper's next request lands on it.
        try (ServerSocket silent = bindWhenFree()) {
            // Accepts and closes every connection until try-with-resources closes the socket,
            // which ends accept with an exception.
            Thread closer = new Thread(() -> {
                try {
                    while (true) {
                        Socket s = silent.accept();
                        s.close();
                    }
                } catch (Exception closed) {
                    // the socket was closed at the end of the test
                }
            });
            closer.start();
            // The same two stored rows are sent again, this time to a server that never answers.
            GSAnalyticsNoCoreNetHelper.create(LISTENER).sendNoCoreEvent("no_core", stored);
            assertEquals("failed", next());
        }
        assertEquals(2, GSAnalyticsNoCoreDBHelper.queryNoCoreEvents().size());
        assertEquals(0, GSAnalyticsCoreDBHelper.queryCoreEvents().size());
    }

    /** The next listener call (they arrive on an OkHttp thread). */
    private static String next() throws InterruptedException {
        // Polls every 20 ms for up to 30 seconds; on timeout it returns "nothing", so the failing
        // assertion shows what was missed.
        long end = System.currentTimeMillis() + 30000;
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return heard.isEmpty() ? "nothing" : heard.remove(0);
    }

    private static ServerSocket bindWhenFree() throws Exception {
        // Up to 602 tries with half-second pauses, about five minutes, since the port may still be
        // held just after backend.stop().
        for (int i = 0; ; i++) {
            try {
                return new ServerSocket(SynoFenBackend.DEFAULT_PORT, 50, InetAddress.getByName("127.0.0.1"));
            } catch (BindException e) {
                if (i > 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }
}
