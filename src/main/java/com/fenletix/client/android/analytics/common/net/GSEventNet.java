/*
 * Singleton uploader shared by the core and no-core paths. Both send methods only log under their
 * own tag and hand off to post, which serializes the event list with fastjson and posts it
 * asynchronously on one OkHttpClient. The caller learns the outcome through two listeners:
 * IGSDataTransformListener gets parsed replies and ordinary failures, while
 * GSAnalyticsTaskListener gets only timeouts. Each send call returns at once, and each reply or
 * error leads to one listener call.
 */
package com.fenletix.client.android.analytics.common.net;

import com.fenletix.client.android.analytics.GSAnalyticsLogger;
import com.fenletix.client.android.analytics.common.net.http.IGSDataTransformListener;
import com.fenletix.client.android.analytics.task.GSAnalyticsTaskListener;
import com.fenletix.core.util.fastjson.JSON;
import com.gs.sdk.okhttp3.Call;
import com.gs.sdk.okhttp3.Callback;
import com.gs.sdk.okhttp3.MediaType;
import com.gs.sdk.okhttp3.OkHttpClient;
import com.gs.sdk.okhttp3.Request;
import com.gs.sdk.okhttp3.RequestBody;
import com.gs.sdk.okhttp3.Response;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Posts analytics events to the collection server. The events go as one JSON array. All callbacks
 * run on an OkHttp worker thread, not on the UI thread.
 */
public class GSEventNet {
    /**
     * Sent as the request's Content-Type; the body is UTF-8 JSON text.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Seconds, applied separately to connect, write and read, so one request can take longer than
     * 10 s overall.
     */
    private static final int TIME_OUT = 10;

    private static volatile GSEventNet instance;

    /**
     * One client for every upload, so connections and the dispatcher's thread pool are shared.
     */
    private final OkHttpClient client;

    private GSEventNet() {
        client = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
    }

    public static GSEventNet getInstance() {
        if (instance == null) {
            synchronized (GSEventNet.class) {
                if (instance == null) {
                    instance = new GSEventNet();
                }
            }
        }
        return instance;
    }

    /**
     * Uploads core (or realTime) events.
     */
    public <T> void sendCoreRequest(String url, List body, Class<T> clazz,
                                    IGSDataTransformListener<T> listener, GSAnalyticsTaskListener taskListener) {
        GSAnalyticsLogger.logCore("post to " + url);
        post(url, body, clazz, listener, taskListener);
    }

    /**
     * Uploads no-core events.
     */
    public <T> void sendNoCoreRequest(String url, List body, Class<T> clazz,
                                      IGSDataTransformListener<T> listener, GSAnalyticsTaskListener taskListener) {
        GSAnalyticsLogger.logNoCore("post to " + url);
        post(url, body, clazz, listener, taskListener);
    }

    /**
     * A timeout goes to taskListener. Any other I/O error, a non-2xx status or a reply that does
     * not parse into clazz goes to listener.onFailure; a parsed reply goes to listener.onSuccess.
     */
    private <T> void post(String url, List body, final Class<T> clazz,
                          final IGSDataTransformListener<T> listener, final GSAnalyticsTaskListener taskListener) {
        // A list of two events becomes a two-element JSON array such as [{...},{...}]; an empty
        // list posts [].
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(body)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ioFailure(e, listener, taskListener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Closing the unread body returns the connection to the pool; only the status
                    // code is reported, not the body.
                    response.close();
                    listener.onFailure("http code " + response.code());
                    return;
                }
                String content;
                try {
                    // string() reads the whole body and closes the response.
                    content = response.body().string();
                } catch (IOException e) {
                    // OkHttp does not call onFailure after onResponse, so a read error is reported here.
                    ioFailure(e, listener, taskListener);
                    return;
                }
                T bean;
                try {
                    // Any exception from parsing counts as a bad response, not only a JSON syntax
                    // error, and the raw content goes into the message.
                    bean = JSON.parseObject(content, clazz);
                } catch (Exception e) {
                    listener.onFailure("bad response: " + content);
                    return;
                }
                // An empty body can parse to null; it is reported here instead of being passed to
                // onSuccess.
                if (bean == null) {
                    listener.onFailure("empty response");
                    return;
                }
                listener.onSuccess(bean);
            }
        });
    }

    private static void ioFailure(IOException e, IGSDataTransformListener<?> listener,
                                  GSAnalyticsTaskListener taskListener) {
        // SocketTimeoutException is an InterruptedIOException.
        if (e instanceof InterruptedIOException) {
            // Only timeouts take this branch; the message is String.valueOf(e), which includes the
            // exception class name.
            taskListener.onTaskFailure(String.valueOf(e));
        } else {
            // Connection errors such as an unknown host arrive here as ordinary failures.
            listener.onFailure(String.valueOf(e));
        }
    }
}
