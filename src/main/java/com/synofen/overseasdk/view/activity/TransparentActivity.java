/*
 * Runs one bind or unbind of a third-party account for a web page, reports the result to it and
 * closes. On create it reads a bind_info JSON extra and takes action and media from it. It then
 * dispatches to GoogleComponent, FBComponent or LineComponent with a callback that remembers the
 * media. The callback turns the outcome into a set3rdMediaResult message, sends it to the shared
 * bridge WebView through gsCallJS and finishes the activity. Activity results are offered to all
 * three components.
 */
package com.synofen.overseasdk.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.appcompat.app.AppCompatActivity;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.LoadingDialogUtils;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.device.ScreenUtils;
import com.synofen.overseasdk.listener.BindResultCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.third.facebook.FBComponent;
import com.synofen.overseasdk.third.google.GoogleComponent;
import com.synofen.overseasdk.third.line.LineComponent;
import com.synofen.overseasdk.webview.WebViewHandler;

public class TransparentActivity extends AppCompatActivity {
    private static final float fontScale = 1.0f;
    /**
     * Values sent in the status field: 1 for success, 0 for failure, and -1 for the unbind refusal
     * described at code 9835.
     */
    private final int STATUS_SUCCESS = 1;
    private final int STATUS_FAIL = 0;
    private final int STATUS_FAIL_KEEP_ONE_WAY_BIND = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        ScreenUtils.getInstance().setFullScreen(this.getWindow());
        setContentView(ResUtils.getLayoutId(this, "activity_play_best_transparent"));
        LoadingDialogUtils.getInstance().createLoading(this);

        checkTypeAndChannel();
    }

    private void checkTypeAndChannel() {
        // Both start empty, so without the extra the emptiness check below starts no flow.
        String type = "";
        String channel = "";

        if (getIntent() != null && getIntent().hasExtra("bind_info")) {
            JSONObject json = JSON.parseObject(getIntent().getStringExtra("bind_info"));
            type = json.getString("action");
            channel = json.getString("media");
        }
        Logger.showLogD("transparent bind activity,params type: " + type + ", channel: " + channel);

        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(channel)) {
            // Only the exact action bind takes this path. Any other non-empty action, not just
            // unbind, takes the unbind path.
            if ("bind".equals(type)) {
                BindCallBack callBack = new BindCallBack();
                callBack.setMedia(channel);
                // The tags gp, fc and ln select the three components in that order. Any other tag
                // starts nothing.
                switch (channel) {
                    case "gp":
                        GoogleComponent.getInstance().bind(this, callBack);
                        break;
                    case "fc":
                        FBComponent.getInstance().bind(this, callBack);
                        break;
                    case "ln":
                        LineComponent.getInstance().bind(this, callBack);
                        break;
                    default:
                        break;
                }
            } else {
                UnBindCallBack callBack = new UnBindCallBack();
                callBack.setMedia(channel);
                switch (channel) {
                    case "gp":
                        GoogleComponent.getInstance().unBind(this, callBack);
                        break;
                    case "fc":
                        FBComponent.getInstance().unBind(this, callBack);
                        break;
                    case "ln":
                        LineComponent.getInstance().unBind(this, callBack);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is offered to every component, since this activity does not track which one
        // started the request.
        GoogleComponent.getInstance().onActivityResult(requestCode, resultCode, data);
        FBComponent.getInstance().onActivityResult(requestCode, resultCode, data);
        LineComponent.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        return ScreenUtils.getInstance().getResources(this, res, fontScale);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ScreenUtils.getInstance().attachBaseContext(newBase, fontScale));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends any loading the flows started, because callWebView can finish the activity while
        // loading is still shown.
        LoadingDialogUtils.getInstance().endLoading();
    }

    private class BindCallBack implements BindResultCallBack {

        /**
         * Media tag of the running flow, echoed back to the page in the result.
         */
        private String media = "";

        public void setMedia(String media) {
            this.media = media;
        }

        @Override
        public void onSuccess(String msg) {
            Logger.showLogD("webview bind success");
            // The component's success message is replaced by the literal success.
            callWebView("bind", this.media, STATUS_SUCCESS, "success");
        }

        @Override
        public void onFail(int code, String msg) {
            Logger.showLogD("webview bind fail,code: " + code + ", message: " + msg);
            // The component's message is passed on, but every code becomes STATUS_FAIL; the code
            // itself is only logged.
            callWebView("bind", this.media, STATUS_FAIL, msg);
        }
    }

    private class UnBindCallBack implements BindResultCallBack {

        private String media = "";

        public void setMedia(String media) {
            this.media = media;
        }

        @Override
        public void onSuccess(String msg) {
            Logger.showLogD("webview unbind success");
            callWebView("unbind", this.media, STATUS_SUCCESS, "success");
        }

        @Override
        public void onFail(int code, String msg) {
            Logger.showLogD("webview unbind fail,code: " + code + ", message: " + msg);
            // 9835: unbinding refused because only one binding is left
            if (code == 9835) {
                // Only this code gets its own status, so the page can tell this refusal apart from
                // other failures.
                callWebView("unbind", this.media, STATUS_FAIL_KEEP_ONE_WAY_BIND, msg);
            } else {
                callWebView("unbind", this.media, STATUS_FAIL, msg);
            }
        }
    }

    /**
     * Builds a status, msg and name object with a data object holding action, media and the
     * current user's token, then passes it to gsCallJS on the bridge WebView.
     */
    private void callWebView(String type, String channel, int statusCode, String msg) {
        JSONObject jsonObject = new JSONObject();
        JSONObject dataJson = new JSONObject();
        dataJson.put("action", type);
        dataJson.put("media", channel);
        dataJson.put("token", SdkManager.getInstance().getCurrentUser().getToken());
        jsonObject.put("status", statusCode);
        jsonObject.put("msg", msg);
        jsonObject.put("name", "set3rdMediaResult");
        jsonObject.put("data", dataJson);
        Logger.showLogD("call jsbridge method set3rdMediaResult, action: " + type + ", media: " + channel + ", status: " + statusCode);
        // evaluateJavascript runs asynchronously, and its callback only logs the script's return
        // value.
        WebViewHandler.getInstance().getmBridgeWebView().evaluateJavascript("gsCallJS(" + jsonObject.toJSONString() + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Logger.showLogD("onReceiveValue: " + value);
            }
        });
        // Finishes right after scheduling the script, without waiting for onReceiveValue, so each
        // reply to the page closes this activity.
        finish();
    }

}
