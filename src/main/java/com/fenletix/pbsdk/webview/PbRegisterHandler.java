/*
 * Registers two JavaScript bridge handlers on the payment WebView. One turns the page's reported
 * pay result into FENLETIX listener calls; the other tells SynofenPay that the page loaded, so its
 * delayed browser fallback is skipped. SynofenPay adds the shared instance from getInstance to
 * GSWebModule before opening the page, and registerHandler then receives the view.
 */
package com.fenletix.pbsdk.webview;

import android.util.Log;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.utils.LogUtils;
import com.fenletix.web.bridge.BridgeHandler;
import com.fenletix.web.bridge.BridgeWebView;
import com.fenletix.web.bridge.CallBackFunction;
import com.fenletix.web.common.BridgeWebViewRegisterHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PbRegisterHandler extends BridgeWebViewRegisterHandler {

    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees a fully built object.
     */
    private static volatile PbRegisterHandler instance;

    /**
     * 获取单例实例
     *
     * @return PbRegisterHandler单例
     */
    public static PbRegisterHandler getInstance() {
        // The unlocked check avoids taking the lock once the instance exists; the second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (PbRegisterHandler.class) {
                if (instance == null) {
                    instance = new PbRegisterHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void registerHandler(BridgeWebView webView) {
        // With no view nothing is registered, so neither pay results nor page-load events can
        // reach the SDK.
        if (webView == null) {
            Log.d("GSWebView2", "支付结果返回：" + "null");
        } else {
            webView.registerHandler("sendPayResult", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // Starts from the generic failure code, so a missing or non-numeric code field
                    // still maps to failure code 3.
                    int code = 3;
                    try {
                        JSONObject object = new JSONObject(data);
                        code = object.optInt("code", 3);
                        // Page code 0 gives success code 2, 10018 gives cancel code 311, and any
                        // other value, such as 5, gives failure code 3.
                        if (code == 0) {
                            Log.d("GSWebView2", "支付结果返回：" + "成功");
                            FENLETIX.getInstance().onSuccessListenerResult(2, "method_pay", "Pay success!");
                        } else if (code == 10018) {
                            FENLETIX.getInstance().onFailListenerResult(311, "method_pay", "Pay cancel!");
                        } else {
                            FENLETIX.getInstance().onFailListenerResult(3, "method_pay", "Pay failed!");
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is reported the same way as a failed payment.
                        FENLETIX.getInstance().onFailListenerResult(3, "method_pay", "Pay failed!");
                    }
                }
            });
            // Fired by the page once the payment screen has loaded; the data is only logged.
            webView.registerHandler("loadPaySuccess", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    LogUtils.d("loadPaySuccess: " + data);
                    // Sets the cancel flag so the delayed fallback in SynofenPay neither closes
                    // the page nor opens the browser.
                    SynofenPay.getInstance().closeBrowser();
                }
            });
        }

    }
}
