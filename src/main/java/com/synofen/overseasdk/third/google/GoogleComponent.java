/*
 * Offers Google login, bind and unbind through a lazily created singleton that owns one
 * GoogleAuthModule. Each entry point first checks that Play services are available and that a
 * client ID is configured, and fails at once if not. It then shows loading and runs the module's
 * account request. On success the auth data goes to thirdLogin, thirdBind or thirdUnBind with the
 * type "gp"; on failure loading is ended and the error is reported. The host must forward activity
 * results to onActivityResult, or none of these flows completes.
 */
package com.synofen.overseasdk.third.google;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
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

public class GoogleComponent extends ThirdCommon {
	private GoogleAuthModule authModule;

	/**
	 * The module is set up only here, so the client ID must already be configured when getInstance
	 * is first called; otherwise the module never gets a client.
	 */
	public GoogleComponent() {
		authModule = new GoogleAuthModule();
		authModule.initGoogleAuthSDK();
	}

	public static GoogleComponent getInstance() {
		return GoogleComponentSdkHolder.INSTANCE;
	}

	/**
	 * Class initialisation creates INSTANCE once, on the first getInstance call, and the JVM makes
	 * that thread-safe.
	 */
	private static class GoogleComponentSdkHolder {
		private static final GoogleComponent INSTANCE = new GoogleComponent();
	}

	public void login(final Activity activity, final ThirdLoginCallback callback) {
		// Analytics payload shared by the early checks and both async callbacks. The callbacks add
		// $third_open_id, set to an empty string on failure.
		final JSONObject actionInfo = new JSONObject();
		actionInfo.put("$social_type", "gp");

		// Early login failures are reported through SdkManager.onResult rather than through
		// callback, which is only handed on to thirdLogin.
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
			Logger.showLogD("Google service unavailable !");
			ToastUtil.show(activity, "Google service unavailable");
			SdkManager.getInstance().onResult(SynoFenConstants.LOGIN_FAILED, "Google service unavailable");

			// A status of "1" marks a failed click report; the later report on the normal path
			// uses "0".
			ActionReportTools.getInstance()
					.action("account", "event_login_third_account_click", "1", "Google service unavailable",
							actionInfo);
			return;
		}

		String googleClientId = SdkManager.getInstance().getConfig().getGoogleClientId();

		if (TextUtils.isEmpty(googleClientId)) {
			Logger.showLogD("google client id is empty !");
			ToastUtil.show(activity, "google client id is empty");
			SdkManager.getInstance().onResult(SynoFenConstants.LOGIN_FAILED, "google client id is empty");

			ActionReportTools.getInstance()
					.action("account", "event_login_third_account_click", "1", "google client id is empty",
							actionInfo);
			return;
		}

		// onFailed ends the loading state; on success, control passes to thirdLogin without ending
		// it here.
		startLoading(activity);

		ActionReportTools.getInstance().action("account", "event_login_third_account_click", "0", "三方登录登录按钮点击",
				actionInfo);

		authModule.requestAuthAccount(activity, new ThirdAuthCallback() {
			@Override public void onSuccess(ThirdAuthData data) {
				actionInfo.put("$third_open_id", data.getOpenID());

				ActionReportTools.getInstance()
						.action("account", "event_login_third_account_callback", "0", String.valueOf(data),
								actionInfo);

				thirdLogin(activity, "gp", data, callback);
			}

			@Override public void onFailed(int code, String msg) {
				endLoading();

				Logger.showLogD("google login failed： " + code + " , msg: " + msg);
				// The toast resolves the message with the caller's activity, while onResult
				// resolves the same key with the SDK's activity.
				ToastUtil.show(activity, ResUtils.getString(activity, "play_best_login_failed_please_retry_login"));
				SdkManager.getInstance()
						.onResult(SynoFenConstants.LOGIN_FAILED,
								ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_login_failed_please_retry_login"));


				actionInfo.put("$third_open_id", "");
				ActionReportTools.getInstance()
						.action("account", "event_login_third_account_callback", "1",
								"code: " + code + ", message: " + msg, actionInfo);
			}
		});
	}

	public void bind(final Activity activity, final BindResultCallBack callBack) {
		// Unlike login, bind reports failures to its own callback with BIND_FAILED and sends no
		// analytics; an empty client ID also shows no toast.
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
			Logger.showLogD("Google service unavailable !");
			ToastUtil.show(activity, "Google service unavailable");
			callBack.onFail(SynoFenConstants.BIND_FAILED, "Google service unavailable");
			return;
		}

		String googleClientId = SdkManager.getInstance().getConfig().getGoogleClientId();

		if (TextUtils.isEmpty(googleClientId)) {
			Logger.showLogD("google client id is empty !");
			callBack.onFail(SynoFenConstants.BIND_FAILED, "google client id is empty");
			return;
		}

		startLoading(activity);

		authModule.requestAuthAccount(activity, new ThirdAuthCallback() {
			@Override public void onSuccess(ThirdAuthData data) {
				thirdBind(activity, "gp", data, callBack);
			}

			@Override public void onFailed(int code, String msg) {
				endLoading();

				// The code from GoogleAuthModule's status mapping reaches the bind callback
				// unchanged, whereas login reports LOGIN_FAILED.
				callBack.onFail(code, msg);
				Logger.showLogD("requestAuthAccount , bind with google failed:" + msg);
				ToastUtil.show(activity, ResUtils.getString(activity, "play_best_bind_failed_please_retry_login"));
			}
		});
	}

	public void unBind(final Activity activity, final BindResultCallBack callBack) {
		// Same checks as bind but reported with UNBIND_FAILED. Unbinding still runs a fresh Google
		// sign-in, so thirdUnBind receives the current auth data.
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
			Logger.showLogD("Google service unavailable !");
			ToastUtil.show(activity, "Google service unavailable");
			callBack.onFail(SynoFenConstants.UNBIND_FAILED, "Google service unavailable");
			return;
		}

		String googleClientId = SdkManager.getInstance().getConfig().getGoogleClientId();

		if (TextUtils.isEmpty(googleClientId)) {
			Logger.showLogD("google client id is empty !");
			callBack.onFail(SynoFenConstants.UNBIND_FAILED, "google client id is empty");
			return;
		}

		startLoading(activity);

		authModule.requestAuthAccount(activity, new ThirdAuthCallback() {
			@Override public void onSuccess(ThirdAuthData data) {
				thirdUnBind(activity, "gp", data, callBack);
			}

			@Override public void onFailed(int code, String msg) {
				endLoading();

				callBack.onFail(code, msg);
				Logger.showLogD("requestAuthAccount , unbind with google failed:" + msg);
				ToastUtil.show(activity, ResUtils.getString(activity, "play_best_bind_failed_please_retry_login"));
			}
		});
	}

	/**
	 * Skips forwarding when no client ID is configured, since no sign-in can have been started;
	 * matching the request code is left to the module.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String googleClientId = SdkManager.getInstance().getConfig().getGoogleClientId();

		if (TextUtils.isEmpty(googleClientId)) {
			Logger.showLogD("google client id is empty !");
			return;
		}

		authModule.onActivityResult(requestCode, data);
	}
}
