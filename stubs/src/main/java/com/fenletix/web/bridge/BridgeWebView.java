/*
 * Stand-in for the host game SDK framework's BridgeWebView: the WebView of an SDK web page with its
 * JS bridge. It keeps the handlers registered on it so the host part can call one by name, as the
 * page's script would (callHandler); callNative is the SDK asking the native host side ("close"
 * closes the page through GSWebModule); the last script evaluated on the page stays readable.
 */
package com.fenletix.web.bridge;

import android.content.Context;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.fenletix.web.GSWebModule;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BridgeWebView extends WebView {
    private static final String TAG = "BridgeWebView";

    private final Map<String, BridgeHandler> handlers = new LinkedHashMap<>();
    private String lastEvaluatedScript;

    public BridgeWebView(Context context) {
        super(context);
    }

    /**
     * Keeps handler under name; a later handler with the same name replaces it.
     */
    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * Host side: calls the handler registered under name with data, as the page's script would.
     * function (may be null) receives the handler's answer.
     *
     * @return false when no handler has that name
     */
    public boolean callHandler(String name, String data, CallBackFunction function) {
        BridgeHandler handler = handlers.get(name);
        if (handler == null) {
            Log.d(TAG, "no handler " + name);
            return false;
        }
        handler.handler(data, function != null ? function : new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                Log.d(TAG, name + " answered: " + answer);
            }
        });
        return true;
    }

    /**
     * The names registered so far, in the order registered.
     */
    public Set<String> getHandlerNames() {
        return Collections.unmodifiableSet(handlers.keySet());
    }

    /**
     * The SDK asks the native host side. "close" closes this page (when it is the current one)
     * and answers "". Other names are only logged.
     */
    public void callNative(String name, String data, CallBackFunction function) {
        Log.d(TAG, "callNative: " + name + " " + data);
        if ("close".equals(name)) {
            if (GSWebModule.getInstance().getCurrentWebView() == this) {
                GSWebModule.getInstance().closeWebView();
            }
            if (function != null) {
                function.onCallBack("");
            }
        }
    }

    /**
     * Records the script, then evaluates it as WebView does.
     */
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        lastEvaluatedScript = script;
        Log.d(TAG, "evaluateJavascript: " + script);
        super.evaluateJavascript(script, resultCallback);
    }

    /**
     * The last script given to evaluateJavascript; null when none was.
     */
    public String getLastEvaluatedScript() {
        return lastEvaluatedScript;
    }
}
