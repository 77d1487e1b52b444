/*
 * Builds the purchase request from order, app, role and user data, opens it in the SDK WebView,
 * and reports the outcome through FENLETIX: code 2, 3 or 311 from PbRegisterHandler, or 311 when
 * the WebView is closed. On Android 9 and lower, a delayed runnable closes the WebView and reopens
 * the same request in the external browser. This happens unless the page first reports
 * loadPaySuccess, which calls closeBrowser to set isCancelled. pay and that runnable share
 * browserRunnable and isCancelled, and each pay call resets both.
 */
package com.fenletix.pbsdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.PayParams;
import com.gs.sdk.params.RoleParams;
import com.gs.sdk.plugin.GSUser;
import com.gs.sdk.plugin.api.IPay;
import com.gs.sdk.utils.Arrays;
import com.gs.sdk.utils.GSActivityUtils;
import com.gs.sdk.utils.LogUtils;
import com.fenletix.core.util.env.utils.EnvUtils;
import com.fenletix.core.util.pack.PackUtils;
import com.fenletix.web.GSWebModule;
import com.fenletix.web.IModuleCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the SynoFen purchase page in an SDK WebView and reports the outcome through FENLETIX
 * listener codes 2, 3 and 311.
 */
public class SynofenPay implements IPay {
    /**
     * Names accepted by isSupportMethod; a name matches only when it appears here.
     */
    private String[] supportedMethods = {
            "pay",
            "querySkuDetails"
    };

    /**
     * The holder class is loaded on the first call, so the instance is created lazily and only
     * once, without explicit locking.
     */
    public static SynofenPay getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public boolean isSupportMethod(String purchaseFunc) {
        return Arrays.contain(supportedMethods, purchaseFunc);
    }

    @Override
    public void pay(PayParams payParams) {
        // 获取支付请求URL，默认值为测试环境地址
        String url = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2-webview_purchase_url", "https://payment-test.example/webview");

        // 初始化参数Map，包含支付所需信息
        Map<String, String> params = new HashMap<>();
        // Every value in params is sent to the page and, in the fallback, encoded into the browser
        // URL query.
        params.put("projectId", FENLETIX.getInstance().getCommonAppId());
        params.put("productCode", payParams.getProductId());
        params.put("productName", payParams.getProductName());
        params.put("channelId", FENLETIX.getInstance().getChannelStoreId());
        String language = EnvUtils.getInstance().getStringFromEnv("language", "");
        params.put("language", language);

        // 获取用户角色信息
        RoleParams roleParams = GSUser.getInstance().getRoleParams();
        // String.valueOf turns the numeric server ID into text so that params can stay a
        // String-to-String map.
        params.put("serverId", String.valueOf(roleParams.getServerID()));
        params.put("serverName", roleParams.getServerName());

        // 获取用户基本信息
        params.put("uid", FENLETIX.getInstance().getUtResult().getUserId());
        params.put("userName", FENLETIX.getInstance().getUtResult().getSdkUserName());
        // The role ID and, below, the order ID go through AESEncryption.encrypt before they are
        // sent; the other fields are sent as read.
        params.put("roleId", AESEncryption.encrypt(roleParams.getRoleID()));
        params.put("roleName", roleParams.getRoleName());
        // The package name gets a .webview suffix, so an app named com.example.game reports
        // com.example.game.webview.
        params.put("packageName", FENLETIX.getInstance().getContext().getPackageName() + ".webview");
        params.put("appOrderId", AESEncryption.encrypt(payParams.getOrderId()));

        // 配置WebView参数，设置加载网页所需的各种选项
        Map<String, Object> webViewParams = new HashMap<>();
        // These keys configure the SDK WebView opened by the openWebView call below; params is
        // passed as a nested map.
        webViewParams.put("navigationBarType", "4");
        webViewParams.put("url", url);
        webViewParams.put("animation", "1");
        webViewParams.put("params", params);
        webViewParams.put("orientation", "portrait");

        // 设置模块回调，处理关闭WebView的逻辑
        GSWebModule.getInstance().setModuleCallback(new IModuleCallback() {
            // Replaces any earlier module callback, so closing the WebView reports a cancel for
            // the most recent pay call.
            @Override
            public void closeWebView() {
                FENLETIX.getInstance().onFailListenerResult(311, "method_pay", "Pay cancel!");
            }
        });

        // 添加WebView处理器
        GSWebModule.getInstance().addHandler(PbRegisterHandler.getInstance());

        // 打开WebView
        FENLETIX.getInstance().call("web", "openWebView", webViewParams);

        // 如果Android版本小于等于28，则启动一个定时任务，在10秒后关闭WebView并打开浏览器
        isCancelled = false;
        // Built on every call, even on newer Android versions where it is never posted; it still
        // gives closeBrowser a non-null runnable, so the flag can be set.
        browserRunnable = new Runnable() {
            @Override
            public void run() {
                // This flag is set by closeBrowser when this page reports loadPaySuccess. After
                // that this page's fallback does nothing; the next pay() clears it and replaces
                // this runnable, so an earlier page's fallback does nothing either.
                if (isCancelled || browserRunnable != this) {
                    return;
                }
                // The WebView is closed and the cancel is reported before the same request is
                // opened in the browser.
                FENLETIX.getInstance().call("web", "closeWebView", new HashMap<>());
                FENLETIX.getInstance().onFailListenerResult(311, "method_pay", "Pay cancel!");
                // Uses the url and params captured from this pay call, not those of a later one.
                String browserUrl = buildURLWithParams(url, params);
                openBrowser(browserUrl);
            }
        };
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // Posted to the main looper, so the close, the listener call and startActivity run on
            // the UI thread 10000 ms after the page was opened.
            new Handler(Looper.getMainLooper()).postDelayed(browserRunnable, 10000);
        }
    }

    @Override
    public void setExtension(String extension) {

    }

    /**
     * Shared between pay, the posted runnable and closeBrowser; browserRunnable holds the latest
     * call's fallback, so older runnables can detect that they are stale.
     */
    private Runnable browserRunnable = null;
    private boolean isCancelled = false;

    /**
     * Sets the flag only after a pay call has built a runnable; before any pay it does nothing,
     * and the next pay clears the flag again.
     */
    public void closeBrowser() {
        if (browserRunnable != null) {
            isCancelled = true;
        }
    }

    @Override
    public void delayInitSDK() {

    }

    //打开浏览器
    public void openBrowser(String url) {
        LogUtils.d("浏览器打开网页：" + url);
        // An implicit ACTION_VIEW intent with the built URL lets the system choose a handler; it
        // is started from the current top activity.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        Activity top = GSActivityUtils.getTopActivity();
        top.startActivity(intent);

    }

    //创建URL
    private String buildURLWithParams(String baseUrl, Map<String, String> params) {
        // With no parameters the base URL is returned unchanged, without a trailing question mark.
        if (params == null || params.isEmpty()) {
            return baseUrl;
        }
        // A StringBuilder rather than StringJoiner, which exists only from API 24 (N).
        StringBuilder queryString = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                // URLEncoder uses form encoding, so a value "Gold Pack" becomes "Gold+Pack", and
                // an & or = inside a value cannot split the query.
                String encodedKey = URLEncoder.encode(entry.getKey(), "UTF-8");
                String encodedValue = URLEncoder.encode(entry.getValue(), "UTF-8");
                // The separator is added only after the first pair, so the query never starts with
                // &.
                queryString.append(queryString.length() == 0 ? "" : "&").append(encodedKey + "=" + encodedValue);
            } catch (UnsupportedEncodingException e) {
                // If the encoding is unsupported, the whole result becomes an empty string rather
                // than a partial URL.
                return "";
            }

        }
        return baseUrl + "?" + queryString.toString();
    }

    private static class SingletonHolder {
        private static final SynofenPay instance = new SynofenPay();
    }
}
