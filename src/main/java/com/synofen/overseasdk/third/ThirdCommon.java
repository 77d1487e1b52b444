/*
 * Shared server steps of the Google, LINE and Facebook components. A subclass starts the loading
 * dialog, runs its platform sign-in, then calls one of these methods with the ThirdAuthData. Each
 * method builds its own parameter map, posts to one endpoint and decides who ends the loading.
 * Bind and unbind always end it here. A login ends it only on failure and leaves success to the
 * callback's checks. Bind and unbind read the current user; a login does not.
 */
package com.synofen.overseasdk.third;

import android.app.Activity;

import com.synofen.overseasdk.common.BindInfoTools;
import com.synofen.overseasdk.common.LoadingDialogUtils;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.listener.BindResultCallBack;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.listener.ThirdLoginCallback;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.net.HttpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Server side of the third-party flows shared by the Google, LINE and Facebook components: once a
 * platform sign-in has produced ThirdAuthData, these methods log in with it, bind it to the
 * current user or unbind it. The loading indicator is the shared LoadingDialogUtils dialog.
 */
public abstract class ThirdCommon {

    protected void startLoading(Activity activity) {
        LoadingDialogUtils.getInstance().startLoading(activity);
    }

    protected void endLoading() {
        LoadingDialogUtils.getInstance().endLoading();
    }

    /**
     * On success the raw login response goes to callback, which runs the login checks, and the
     * loading stays up for them. ThirdLoginCallback has no failure hook, so a failure is finished
     * here: loading ends, the message is toasted and reported as 1001.
     */
    protected void thirdLogin(final Activity activity, final String loginType, ThirdAuthData data, final ThirdLoginCallback callback) {
        // A fresh map, not a presenter base map. Only these five keys are added here.
        Map<String, Object> map = new HashMap<>();
        map.put("login_type", loginType);
        // Every value goes through valueOf, so a null field from a sign-in helper is sent as "".
        map.put("open_id", valueOf(data.getOpenID()));
        map.put("token", valueOf(data.getToken()));
        map.put("email", valueOf(data.getEmail()));
        map.put("display_name", valueOf(data.getDisplayName()));
        String url = SdkManager.getInstance().getUrl("/sdk/v3/third/grant_create");
        HttpHelper.getInstance().post(url, map, new PackNetCallBack() {
            @Override
            public void success(String response) {
                // Loading is not ended on this path; the caller's login checks are left to end it.
                callback.onSuccess(response);
            }

            @Override
            public void failed(int code, String msg) {
                endLoading();
                Logger.showLogD("third login failed, type: " + loginType + ", code: " + code + ", msg: " + msg);
                String show_msg = msg;
                // As in the other logins, a time-out shows the localized text.
                if (code == SynoFenConstants.OKHTTP_NET_TIME_OUT) {
                    show_msg = ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_login_time_out");
                }
                ToastUtil.show(activity, show_msg);
                // The game hears of the failure through SdkManager.onResult; callback is never
                // called on this path.
                SdkManager.getInstance().onResult(SynoFenConstants.LOGIN_FAILED, show_msg);
            }
        });
    }

    /**
     * Binds the signed-in platform account to the current user. On success the cached bind info
     * is refreshed before callBack hears of it.
     */
    protected void thirdBind(final Activity activity, final String loginType, ThirdAuthData data, final BindResultCallBack callBack) {
        Map<String, Object> map = new HashMap<>();
        // Needs a current user. With none, this throws before the request and the loading the
        // subclass started stays up.
        map.put("user_id", SdkManager.getInstance().getCurrentUser().getUser_id());
        map.put("login_type", loginType);
        map.put("open_id", valueOf(data.getOpenID()));
        // Bind sends the platform token so the server can check the sign-in. Email and display
        // name are not sent.
        map.put("token", valueOf(data.getToken()));
        String url = SdkManager.getInstance().getUrl("/sdk/v3/third/bind");
        HttpHelper.getInstance().post(url, map, new PackNetCallBack() {
            @Override
            public void success(String response) {
                endLoading();
                // Loading ends first, then the cached bind info is asked to refresh, and only then
                // is the caller told.
                BindInfoTools.getInstance().checkUserDetail();
                callBack.onSuccess("bind success");
            }

            @Override
            public void failed(int code, String msg) {
                endLoading();
                Logger.showLogD("third bind failed, type: " + loginType + ", code: " + code + ", msg: " + msg);
                // Unlike thirdLogin, the server message is toasted as received, with no time-out
                // substitution.
                ToastUtil.show(activity, msg);
                callBack.onFail(code, msg);
            }
        });
    }

    /**
     * The server code is passed through unchanged, so callers can tell 9835 (the last binding
     * cannot be removed) from other failures.
     */
    protected void thirdUnBind(final Activity activity, final String loginType, ThirdAuthData data, final BindResultCallBack callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", SdkManager.getInstance().getCurrentUser().getUser_id());
        map.put("login_type", loginType);
        // Unbind sends only the user, the type and the open id, with no token.
        map.put("open_id", valueOf(data.getOpenID()));
        String url = SdkManager.getInstance().getUrl("/sdk/v3/third/unbind");
        HttpHelper.getInstance().post(url, map, new PackNetCallBack() {
            @Override
            public void success(String response) {
                endLoading();
                BindInfoTools.getInstance().checkUserDetail();
                callBack.onSuccess("unbind success");
            }

            @Override
            public void failed(int code, String msg) {
                endLoading();
                Logger.showLogD("third unbind failed, type: " + loginType + ", code: " + code + ", msg: " + msg);
                ToastUtil.show(activity, msg);
                callBack.onFail(code, msg);
            }
        });
    }

    /**
     * Request values are sent as strings, so a missing value goes as "" rather than "null".
     */
    private static String valueOf(String value) {
        // Example: null becomes "", and "abc" stays "abc".
        return value == null ? "" : value;
    }
}
