/*
 * Facebook sign-in wrapped as a lazily created singleton. It feeds ThirdCommon's login, bind and
 * unbind. One callback registered with the Facebook LoginManager in the constructor turns each
 * result into ThirdAuthData or a failure code, and passes it to the callback stored by the latest
 * requestAuth. Every public flow first checks that the application-id meta-data is set, then
 * starts loading, then signs in. Results only arrive when the host forwards onActivityResult here.
 */
package com.synofen.overseasdk.third.facebook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.common.Utils;
import com.synofen.overseasdk.listener.BindResultCallBack;
import com.synofen.overseasdk.listener.ThirdLoginCallback;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.third.ThirdAuthCallback;
import com.synofen.overseasdk.third.ThirdAuthData;
import com.synofen.overseasdk.third.ThirdCommon;

import java.util.Arrays;

/**
 * Facebook login, bind and unbind for the SDK. Each flow checks the Facebook application id
 * meta-data, then runs a fresh Facebook sign-in whose result arrives through onActivityResult.
 * Only the latest request's callback is kept, as in LineAuthHelper.
 */
public class FBComponent extends ThirdCommon {
    /**
     * Meta-data key read by isAppIdEmpty; all three flows stop early without it.
     */
    private static final String FACEBOOK_APP_ID_KEY = "com.facebook.sdk.ApplicationId";

    /**
     * Created once, so the registered callback and onActivityResult always share the same manager.
     */
    private final CallbackManager callbackManager;
    /**
     * Null until the first requestAuth. A Facebook result arriving before any request is then only
     * logged.
     */
    private ThirdAuthCallback authCallback;

    public static FBComponent getInstance() {
        return FBComponentHolder.INSTANCE;
    }

    /**
     * Holder idiom: class initialisation makes creation lazy and thread-safe.
     */
    private static class FBComponentHolder {
        private static final FBComponent INSTANCE = new FBComponent();
    }

    /**
     * The Facebook callback is registered once; it hands each result to the pending authCallback.
     */
    private FBComponent() {
        callbackManager = CallbackManager.Factory.create();
        // Registered only in the constructor, which the holder runs once, so results are never
        // delivered twice.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                ThirdAuthData authData = new ThirdAuthData();
                authData.setOpenID(accessToken.getUserId());
                // Only the user id and token are set; email and display name stay "", so
                // thirdLogin sends them empty.
                authData.setToken(accessToken.getToken());
                // The token is not logged, only the user id.
                Logger.showLogD("facebook login success: " + accessToken.getUserId());
                // Each handler checks authCallback for null before calling it, so no callback
                // means the result is dropped after logging.
                if (authCallback != null) {
                    authCallback.onSuccess(authData);
                }
            }

            @Override
            public void onCancel() {
                Logger.showLogD("facebook login cancel");
                if (authCallback != null) {
                    // Cancel and error get different constants, so bind and unbind callers receive
                    // a code that tells them apart.
                    authCallback.onFailed(SynoFenConstants.ERROR_CODE_FACEBOOK_AUTH_CANCEL, "facebook login cancel");
                }
            }

            @Override
            public void onError(FacebookException e) {
                Logger.showLogD("facebook login error: " + e.getMessage());
                if (authCallback != null) {
                    authCallback.onFailed(SynoFenConstants.ERROR_CODE_FACEBOOK_AUTH_FAILED, e.getMessage());
                }
            }
        });
    }

    /**
     * Logging out first makes Facebook ask again instead of reusing the last token, like the
     * Google sign-out before its chooser.
     */
    private void requestAuth(Activity activity, ThirdAuthCallback callback) {
        // Stored before the sign-in starts, so the result of this request reaches this callback.
        authCallback = callback;
        LoginManager.getInstance().logOut();
        // Only public_profile is requested, and the handler reads nothing beyond the token's user
        // id and token.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    private boolean isAppIdEmpty(Activity activity) {
        // A null or empty meta-data value counts as missing.
        return TextUtils.isEmpty(Utils.getMetaData(activity, FACEBOOK_APP_ID_KEY));
    }

    /**
     * A missing application id reports 1001 through SdkManager.onResult. A cancelled or failed
     * sign-in does the same, with a toast, as the Google and LINE logins do.
     */
    public void login(final Activity activity, final ThirdLoginCallback callback) {
        // Shared by the click event and the later callback event, so both carry $social_type "fc".
        final JSONObject actionInfo = new JSONObject();
        actionInfo.put("$social_type", "fc");

        // Checked before loading starts, so the early return has no dialog to end.
        if (isAppIdEmpty(activity)) {
            Logger.showLogD("facebook app id is empty !");
            ToastUtil.show(activity, "facebook app id is empty");
            SdkManager.getInstance().onResult(SynoFenConstants.LOGIN_FAILED, "facebook app id is empty");
            ActionReportTools.getInstance().action("account", "event_login_third_account_click", "1", "facebook app id is empty", actionInfo);
            return;
        }

        // The dialog stays up through the Facebook sign-in and, on success, through thirdLogin and
        // the login checks.
        startLoading(activity);
        ActionReportTools.getInstance().action("account", "event_login_third_account_click", "0", "三方登录登录按钮点击", actionInfo);

        requestAuth(activity, new ThirdAuthCallback() {
            @Override
            public void onSuccess(ThirdAuthData data) {
                // The open id is added to the shared info only now, after the click event has
                // already been sent without it.
                actionInfo.put("$third_open_id", data.getOpenID());
                // String.valueOf(data) calls ThirdAuthData.toString, so the event shows the token
                // masked.
                ActionReportTools.getInstance().action("account", "event_login_third_account_callback", "0", String.valueOf(data), actionInfo);
                // The server login and its failure handling continue in ThirdCommon with login
                // type "fc".
                thirdLogin(activity, "fc", data, callback);
            }

            @Override
            public void onFailed(int code, String msg) {
                endLoading();
                Logger.showLogD("facebook login failed： " + code + " , msg: " + msg);
                // The toast reads the text through the given activity and the reported result
                // through SdkManager's activity, with the same resource key for both.
                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_login_failed_please_retry_login"));
                SdkManager.getInstance().onResult(SynoFenConstants.LOGIN_FAILED, ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_login_failed_please_retry_login"));
                // Set to "" so the failure event carries the key as well.
                actionInfo.put("$third_open_id", "");
                ActionReportTools.getInstance().action("account", "event_login_third_account_callback", "1", "code: " + code + ", message: " + msg, actionInfo);
            }
        });
    }

    /**
     * Setup failures report 3001 to callBack; sign-in failures pass the Facebook code through.
     */
    public void bind(final Activity activity, final BindResultCallBack callBack) {
        // Bind sends no action events; the result goes only to callBack.
        if (isAppIdEmpty(activity)) {
            Logger.showLogD("facebook app id is empty !");
            ToastUtil.show(activity, "facebook app id is empty");
            callBack.onFail(SynoFenConstants.BIND_FAILED, "facebook app id is empty");
            return;
        }
        // The loading is ended either in the sign-in failure path below or by thirdBind.
        startLoading(activity);

        requestAuth(activity, new ThirdAuthCallback() {
            @Override
            public void onSuccess(ThirdAuthData data) {
                thirdBind(activity, "fc", data, callBack);
            }

            @Override
            public void onFailed(int code, String msg) {
                // callBack receives Facebook's cancel or failure constant before the toast shows
                // the generic retry text.
                endLoading();
                callBack.onFail(code, msg);
                Logger.showLogD("facebook bind failed： " + code + " , msg: " + msg);
                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_bind_failed_please_retry_login"));
            }
        });
    }

    /**
     * Unbinding also needs a fresh Facebook sign-in. Setup failures use 3003.
     */
    public void unBind(final Activity activity, final BindResultCallBack callBack) {
        // Same order as bind: meta-data check, loading, sign-in, then the server call.
        if (isAppIdEmpty(activity)) {
            Logger.showLogD("facebook app id is empty !");
            ToastUtil.show(activity, "facebook app id is empty");
            callBack.onFail(SynoFenConstants.UNBIND_FAILED, "facebook app id is empty");
            return;
        }
        startLoading(activity);

        requestAuth(activity, new ThirdAuthCallback() {
            @Override
            public void onSuccess(ThirdAuthData data) {
                // thirdUnBind ends the loading and passes the server's code through on failure.
                thirdUnBind(activity, "fc", data, callBack);
            }

            @Override
            public void onFailed(int code, String msg) {
                endLoading();
                callBack.onFail(code, msg);
                Logger.showLogD("facebook unbind failed： " + code + " , msg: " + msg);
                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_bind_failed_please_retry_login"));
            }
        });
    }

    /**
     * Must be called from the host activity's onActivityResult. The callback manager acts only on
     * Facebook's own request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the host does not forward the result, the registered callback never fires, and the
        // loading started by a flow is never ended.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
