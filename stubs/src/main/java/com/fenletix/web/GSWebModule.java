/*
 * Stand-in for the host game SDK framework's web module: opens an SDK web page as a BridgeWebView
 * on the given activity. Handlers added since the last page register on the new page; the module
 * callback set before or while a page opens is told when that page closes. After a page opens the
 * added handlers are cleared, after it closes the callback is cleared: both apply to one page only.
 */
package com.fenletix.web;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.fenletix.web.bridge.BridgeWebView;
import com.fenletix.web.common.BridgeWebViewRegisterHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GSWebModule {
    private static final String TAG = "GSWebModule";
    private static final GSWebModule INSTANCE = new GSWebModule();

    private final List<BridgeWebViewRegisterHandler> handlers = new ArrayList<>();
    private IModuleCallback moduleCallback;
    private boolean portrait;
    private int backColor = Color.WHITE;
    private BridgeWebView currentWebView;
    private String currentUrl;

    public static GSWebModule getInstance() {
        return INSTANCE;
    }

    /**
     * Told when the current (or next) page closes; cleared after that.
     */
    public void setModuleCallback(IModuleCallback callback) {
        this.moduleCallback = callback;
    }

    /**
     * Registers its handlers on the next page that opens (once, even if added twice).
     */
    public void addHandler(BridgeWebViewRegisterHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    /**
     * Whether the last setPortrait asked for a portrait page.
     */
    public boolean isPortrait() {
        return portrait;
    }

    /**
     * Background colour of the next pages.
     */
    public void setBackColor(int color) {
        this.backColor = color;
    }

    /**
     * Opens url on activity (the int is the title bar style, not used here).
     */
    public void startWebWithTitle(Activity activity, String url, int titleType) {
        open(activity, url);
    }

    /**
     * FENLETIX.call("web", "openWebView", params): params' "url", with params' "params" map
     * appended as a query string, and "orientation" ("portrait" gives a portrait page).
     */
    public void openWebView(Activity activity, Map<String, Object> params) {
        String url = params == null || params.get("url") == null ? "" : String.valueOf(params.get("url"));
        Object query = params == null ? null : params.get("params");
        if (query instanceof Map && !((Map<?, ?>) query).isEmpty()) {
            StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) query).entrySet()) {
                if (!first) {
                    sb.append('&');
                }
                first = false;
                sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
            url = sb.toString();
        }
        if (params != null && params.get("orientation") != null) {
            portrait = "portrait".equals(String.valueOf(params.get("orientation")));
        }
        open(activity, url);
    }

    /**
     * Closes the current page: it leaves the activity, and the module callback (cleared first) is
     * told. Nothing happens when no page is open.
     */
    public void closeWebView() {
        BridgeWebView webView = currentWebView;
        if (webView == null) {
            Log.d(TAG, "closeWebView: no page open");
            return;
        }
        Log.d(TAG, "closeWebView: " + currentUrl);
        currentWebView = null;
        currentUrl = null;
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        IModuleCallback callback = moduleCallback;
        moduleCallback = null;
        if (callback != null) {
            callback.closeWebView();
        }
    }

    /**
     * The page open now; null when none is.
     */
    public BridgeWebView getCurrentWebView() {
        return currentWebView;
    }

    /**
     * The URL the current page loaded; null when no page is open.
     */
    public String getCurrentUrl() {
        return currentUrl;
    }

    private void open(Activity activity, String url) {
        if (activity == null) {
            Log.d(TAG, "no activity, page not opened: " + url);
            return;
        }
        Log.d(TAG, "open: " + url);
        if (currentWebView != null && currentWebView.getParent() instanceof ViewGroup) {
            // A new page takes the place of the one still open.
            ((ViewGroup) currentWebView.getParent()).removeView(currentWebView);
        }
        BridgeWebView webView = new BridgeWebView(activity);
        webView.setBackgroundColor(backColor);
        currentWebView = webView;
        currentUrl = url;
        List<BridgeWebViewRegisterHandler> registering = new ArrayList<>(handlers);
        handlers.clear();
        for (BridgeWebViewRegisterHandler handler : registering) {
            handler.registerHandler(webView);
        }
        activity.addContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
    }

    private static String encode(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}
