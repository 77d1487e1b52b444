/*
 * Wraps Google Sign-In for the SDK. initGoogleAuthSDK builds a client that asks for an ID token
 * for the configured client ID plus the email. requestAuthAccount stores the caller's callback,
 * signs out any cached account, then launches the sign-in activity. onActivityResult passes the
 * returned intent to signInResult, which either turns the account into a ThirdAuthData or maps an
 * ApiException status to an SDK error code, and reports through the stored callback. The steps
 * must run in that order, since the client and the callback live in fields shared between them.
 */
package com.synofen.overseasdk.third.google;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.third.ThirdAuthCallback;
import com.synofen.overseasdk.third.ThirdAuthData;

public class GoogleAuthModule {
	/**
	 * Stays null when initGoogleAuthSDK finds no client ID; requestAuthAccount then starts
	 * nothing.
	 */
	private GoogleSignInClient mGoogleSignInClient;
	private GoogleSignInOptions mGoogleSignInOptions;
	/**
	 * Replaced on every requestAuthAccount call and read later by signInResult, so only the most
	 * recent caller hears the outcome.
	 */
	private ThirdAuthCallback authCallback;
	/**
	 * Passed to startActivityForResult and checked in onActivityResult to pick this module's
	 * result out of any other results the host forwards.
	 */
	private final int RC_SIGN_IN = 60011;

	public void initGoogleAuthSDK() {
		// An empty client ID leaves both client fields null. The client is built with the SDK's
		// activity, not the one later passed to requestAuthAccount.
		String googleClientId = SdkManager.getInstance().getConfig().getGoogleClientId();
		if (TextUtils.isEmpty(googleClientId)) {
			Logger.showLogD("google client id is empty !");
			return;
		}

		// Configure sign-in to request the user's ID, email address, and basic
		// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
		mGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(googleClientId)
				.requestEmail().build();
		// Build a GoogleSignInClient with the options specified above.
		mGoogleSignInClient = GoogleSignIn.getClient(SdkManager.getInstance().getActivity(), mGoogleSignInOptions);
	}

	public void requestAuthAccount(final Activity activity, ThirdAuthCallback callback) {
		authCallback = callback;

		// Signing out first clears the cached account, so the user is asked to pick an account
		// again instead of reusing the last one.
		if (mGoogleSignInClient != null) {
			mGoogleSignInClient.signOut().addOnSuccessListener(new OnSuccessListener() {
				@Override
				public void onSuccess(Object o) {
					// Started inside the success listener so the sign-in screen opens only after
					// sign-out has completed.
					Intent signInIntent = mGoogleSignInClient.getSignInIntent();
					activity.startActivityForResult(signInIntent, RC_SIGN_IN);
				}
			});
		}

	}

	/**
	 * Other request codes are ignored. The result code is not checked here; a cancel or error
	 * reaches signInResult as an ApiException from the task.
	 */
	public void onActivityResult(int requestCode, Intent data) {
		if (requestCode == RC_SIGN_IN) {

			// The Task returned from this call is always completed, no need
			// to attach a listener.
			Logger.showLogD("google onActivityResult result");
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			signInResult(task);
		}
	}

	private void signInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			// getResult with ApiException.class rethrows the task's failure as an ApiException, so
			// the catch block can read its status code.
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);

			if (account == null) {
				Logger.showLogD("google signInResult account == null");
				authCallback.onFailed(SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_ERROR, "google signInResult account is null");
			} else {
				if (account != null) {
					String idToken = account.getIdToken();
					String email = account.getEmail();
					String openID = account.getId();
					String displayName = account.getDisplayName();
					String familyName = account.getFamilyName();
					String givenName = account.getGivenName();
					// When there is no photo URL, String.valueOf gives the text "null", and that
					// literal string is stored as the picture.
					String picture = String.valueOf(account.getPhotoUrl());

					// Carries fields that ThirdAuthData has no setters for. The ID token is placed
					// here as well as in the token field.
					JSONObject platformSpecificData = new JSONObject();
					platformSpecificData.put("family_name", familyName);
					platformSpecificData.put("given_name", givenName);
					platformSpecificData.put("picture", picture);
					platformSpecificData.put("id_token", idToken);

					Logger.showLogD("google signInResult account : " + givenName);

					ThirdAuthData authData = new ThirdAuthData();
					authData.setOpenID(openID);
					authData.setEmail(email);
					authData.setToken(idToken);
					authData.setDisplayName(displayName);
					authData.setPlatformSpecificData(platformSpecificData);
					// The auth data carries the id token, so only the open id is logged.
					Logger.showLogD("google signInResult： " + openID);

					authCallback.onSuccess(authData);
				} else {
					authCallback.onFailed(SynoFenConstants.DEFAULT_FAILED, "GoogleSignInAccount is null");
				}
			}
		} catch (ApiException e) {
			Logger.showLogD("google signInResult account apiException: " + e.getStatusCode());
			int errorCode = SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_ERROR;
			// Each listed Play services status gets its own SDK code; for example, NETWORK_ERROR
			// becomes ERROR_CODE_GOOGLE_AUTH_NETWORK_ERROR. ERROR and any status not listed fall
			// back to the generic auth error.
			switch (e.getStatusCode()) {
				case CommonStatusCodes.SERVICE_VERSION_UPDATE_REQUIRED:
					errorCode = SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_SERVICE_UPDATE;
					break;
				case CommonStatusCodes.SERVICE_DISABLED:
					errorCode = SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_SERIVCE_UNVALIBALE;
					break;
				case CommonStatusCodes.SIGN_IN_REQUIRED:
					errorCode = SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_RESIGNIN;
					break;
				case CommonStatusCodes.INVALID_ACCOUNT:
					errorCode = SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_ACCOUNT_UNVALIBALE;
					break;
				case CommonStatusCodes.RESOLUTION_REQUIRED:
					errorCode = SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_RESOLUTION_REQUIRED;
					break;
				case CommonStatusCodes.NETWORK_ERROR:
					errorCode = SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_NETWORK_ERROR;
					break;
				case CommonStatusCodes.INTERNAL_ERROR:
					errorCode = SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_INTERNAL_ERROR;
					break;
				case CommonStatusCodes.DEVELOPER_ERROR:
					errorCode = SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_DEVELOPER_ERROR;
					break;
				case CommonStatusCodes.ERROR:
					errorCode = SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_ERROR;
					break;
				case CommonStatusCodes.INTERRUPTED:
					errorCode = SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_INTERRUPTED;
					break;
				case CommonStatusCodes.TIMEOUT:
					errorCode = SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_TIMEOUT;
					break;
				case CommonStatusCodes.CANCELED:
					errorCode = SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_CACEL;
					break;
				case CommonStatusCodes.API_NOT_CONNECTED:
					errorCode = SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_API_NOT_CONNECTED;
					break;
				case CommonStatusCodes.DEAD_CLIENT:
					errorCode = SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_DEAD_CLIENT;
					break;
				default:
					errorCode = SynoFenConstants.ERROR_CODE_GOOGLE_AUTH_ERROR;
					break;
			}
			// The exception's message is passed through unchanged, together with the mapped code.
			authCallback.onFailed(errorCode, e.getMessage());
		}
	}
}
