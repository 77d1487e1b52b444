/*
 * Entry point for LINE login, bind and unbind, held as a lazily created singleton that owns one
 * LineAuthHelper. Each flow first checks that the LINE app is installed and that a channel id is
 * configured. It then starts loading and asks the helper for a token. On success it passes the
 * ThirdAuthData with the tag ln to the inherited thirdLogin, thirdBind or thirdUnBind; on failure
 * it ends loading and reports the error. All three flows finish only if the hosting activity
 * forwards its results through onActivityResult.
 */
package com.synofen.overseasdk.third.line;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.listener.BindResultCallBack;
import com.synofen.overseasdk.listener.ThirdLoginCallback;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.third.ThirdAuthCallback;
import com.synofen.overseasdk.third.ThirdAuthData;
import com.synofen.overseasdk.third.ThirdCommon;

public class LineComponent extends ThirdCommon {
    /**
     * Created on the first getInstance call. The synchronized accessor keeps concurrent first
     * calls from making two instances.
     */
    private static volatile LineComponent instance = null;
    /**
     * One helper is shared by login, bind and unbind, so starting a flow replaces the helper
     * callback of any flow still waiting for its result.
     */
    private LineAuthHelper mLineAuthHelper = new LineAuthHelper();

    public static synchronized LineComponent getInstance() {
        if (instance == null) {
            instance = new LineComponent();
        }

        return instance;
    }

    private LineComponent() {
    }

    /**
     * 登录line
     * @param activity activity
     * @param callback  callback
     */
    public void login(final Activity activity, final ThirdLoginCallback callback) {
        // Event payload shared by every report in this login attempt. The callbacks add
        // $third_open_id to it before the callback report.
        final JSONObject actionInfo = new JSONObject();
        actionInfo.put("$social_type", "ln");
        // A missing app shows only a toast. No event is reported and callback is not called.
        if (!isLineInstalled(activity)) {
            ToastUtil.show(activity, "line is not installed");
            return;
        }
        String lineChannelId = SdkManager.getInstance().getConfig().getLineChannelId();

        if (TextUtils.isEmpty(lineChannelId)) {
            Logger.showLogD("line channel id is empty");
            ToastUtil.show(activity, "line channel id is empty");
            // In these reports, status 1 marks failure and 0 success, as the callback branches
            // show. callback is not called here either.
            ActionReportTools.getInstance().action("account", "event_login_third_account_click", "1", "line channel id is empty", actionInfo);
            return;
        }
        // Loading starts only after both checks pass, so the early returns need no endLoading.
        startLoading(activity);
        ActionReportTools.getInstance().action("account", "event_login_third_account_click", "0", "三方登录登录按钮点击", actionInfo);

        mLineAuthHelper.requestAuthToken(activity, new ThirdAuthCallback() {
            @Override
            public void onSuccess(ThirdAuthData data) {
                // Unlike onFailed, this branch does not end loading.
                actionInfo.put("$third_open_id", data.getOpenID());
                ActionReportTools.getInstance().action("account", "event_login_third_account_callback", "0", String.valueOf(data), actionInfo);
                // ln is the same channel tag that TransparentActivity uses to route to this
                // component.
                thirdLogin(activity, "ln", data, callback);
            }

            @Override
            public void onFailed(int code, String msg) {
                // A helper failure shows a toast on the given activity and sends LOGIN_FAILED
                // through SdkManager, with the message read using SdkManager's own activity.
                // callback itself is not called.
                endLoading();
                Logger.showLogD("line login failed： " + code + " , msg: " + msg);
                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_login_failed_please_retry_login"));
                SdkManager.getInstance().onResult(SynoFenConstants.LOGIN_FAILED, ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_login_failed_please_retry_login"));
                // An empty open id makes the failure event carry the same keys as a success event.
                actionInfo.put("$third_open_id", "");
                ActionReportTools.getInstance().action("account", "event_login_third_account_callback", "1", "code: " + code + ", message: " + msg, actionInfo);
            }
        });
    }

    /**
     * 绑定line
     * @param activity activity
     * @param callBack callback
     */
    public void bind(final Activity activity, final BindResultCallBack callBack) {
        // Unlike login, bind reports each early failure to callBack with BIND_FAILED as well as
        // showing a toast.
        if (!isLineInstalled(activity)) {
            ToastUtil.show(activity, "line is not installed");
            callBack.onFail(SynoFenConstants.BIND_FAILED, "line is not installed");
            return;
        }
        String lineChannelId = SdkManager.getInstance().getConfig().getLineChannelId();

        if (TextUtils.isEmpty(lineChannelId)) {
            Logger.showLogD("line channel id is empty");
            ToastUtil.show(activity, "line channel id is empty");
            callBack.onFail(SynoFenConstants.BIND_FAILED, "line channel id is empty");
            return;
        }
        startLoading(activity);

        mLineAuthHelper.requestAuthToken(activity, new ThirdAuthCallback() {
            @Override
            public void onSuccess(ThirdAuthData data) {
                thirdBind(activity, "ln", data, callBack);
            }

            @Override
            public void onFailed(int code, String msg) {
                endLoading();
                // The helper's error code is passed through unchanged, so callBack can receive
                // LINE-specific codes rather than BIND_FAILED.
                callBack.onFail(code, msg);
                Logger.showLogD("line bind failed： " + code + " , msg: " + msg);
                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_bind_failed_please_retry_login"));
            }
        });
    }

    /**
     * 解绑line
     * @param activity activity
     * @param callBack callback
     */
    public void unBind(final Activity activity, final BindResultCallBack callBack) {
        // Mirrors bind but uses UNBIND_FAILED. A fresh token is still requested, because
        // thirdUnBind takes the new ThirdAuthData.
        if (!isLineInstalled(activity)) {
            ToastUtil.show(activity, "line is not installed");
            callBack.onFail(SynoFenConstants.UNBIND_FAILED, "line is not installed");
            return;
        }
        String lineChannelId = SdkManager.getInstance().getConfig().getLineChannelId();
        if (TextUtils.isEmpty(lineChannelId)) {
            Logger.showLogD("line channel id is empty");
            ToastUtil.show(activity, "line channel id is empty");
            callBack.onFail(SynoFenConstants.UNBIND_FAILED, "line channel id is empty");
            return;
        }
        startLoading(activity);
        mLineAuthHelper.requestAuthToken(activity, new ThirdAuthCallback() {
            @Override
            public void onSuccess(ThirdAuthData data) {
                thirdUnBind(activity, "ln", data, callBack);
            }

            @Override
            public void onFailed(int code, String msg) {
                endLoading();
                callBack.onFail(code, msg);
                Logger.showLogD("line unbind failed： " + code + " , msg: " + msg);
                // Unbind failure reuses the bind-failed string resource.
                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_bind_failed_please_retry_login"));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded. The helper filters by its own request code.
        mLineAuthHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The app counts as installed when the package manager finds the package id below. Only
     * NameNotFoundException is treated as not installed.
     */
    public boolean isLineInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("jp.naver.line.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
