/*
 * Runs one LINE Login round trip for the SDK. requestAuthToken builds a Line SDK login intent for
 * the configured channel id, asking only for the PROFILE scope, and launches it. onActivityResult
 * turns the returned result into a ThirdAuthData or an SDK error code. The callback given to
 * requestAuthToken is kept in a field and read again by onActivityResult, so the two calls must
 * come in that order on the same instance. A newer request replaces the callback of an older one
 * that is still waiting.
 */
package com.synofen.overseasdk.third.line;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenletix.core.util.fastjson.JSONObject;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.third.ThirdAuthCallback;
import com.synofen.overseasdk.third.ThirdAuthData;

import java.util.Arrays;

public class LineAuthHelper {
    /**
     * Tags the login activity result. onActivityResult ignores results with any other code, so
     * results from other flows that are forwarded here pass through untouched.
     */
    private static final int LINE_REQUEST_CODE = 1;

    private Intent loginIntent;
    /**
     * Callback of the latest requestAuthToken call. onActivityResult reads it later to report the
     * outcome.
     */
    private ThirdAuthCallback mAuthCallBack;

    /**
     * 执行line登录
     * @param mActivity activity
     * @param callBack callback
     */
    public void requestAuthToken(Activity mActivity, final ThirdAuthCallback callBack) {
        String lineChannelId = SdkManager.getInstance().getConfig().getLineChannelId();
        // Stored before the try so that both the catch branch and the later activity result report
        // to this callback.
        mAuthCallBack = callBack;
        try {
            Logger.showLogD("line channel id:" + lineChannelId);
            // Only the PROFILE scope is requested, which covers the profile fields read on
            // success.
            loginIntent = LineLoginApi.getLoginIntent(mActivity, lineChannelId,
                    new LineAuthenticationParams.Builder()
                            .scopes(Arrays.asList(Scope.PROFILE))
                            .build());
            // The outcome arrives later through the hosting activity's onActivityResult, which has
            // to forward it to onActivityResult here.
            mActivity.startActivityForResult(loginIntent, LINE_REQUEST_CODE);
        } catch (Exception e) {
            // Any exception while building or starting the login intent is reported as an
            // authentication agent error, carrying the exception message.
            mAuthCallBack.onFailed(SynoFenConstants.ERROR_CODE_LINE_AUTHENTICATION_AGENT_ERROR,
                    e.getMessage());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LINE_REQUEST_CODE) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            // generic Line SDK error code
            int errorCode = SynoFenConstants.DEFAULT_FAILED;
            if (result != null) {
                Logger.showLogD("Line sdk result: " + result.getErrorData().toString());
                switch (result.getResponseCode()) {
                    case SUCCESS:
                        // The token goes both into ThirdAuthData and into the platform-specific
                        // JSON as accessToken.
                        String token = result.getLineCredential().getAccessToken().getTokenString();
                        String displayName = result.getLineProfile().getDisplayName();
                        String statusMessage = result.getLineProfile().getStatusMessage();
                        String userid = result.getLineProfile().getUserId();
                        Uri pictureUrl = result.getLineProfile().getPictureUrl();

                        JSONObject dataJson = new JSONObject();
                        ThirdAuthData authData = new ThirdAuthData();
                        authData.setToken(token);
                        authData.setDisplayName(displayName);//展示用的name
                        authData.setOpenID(userid);
                        dataJson.put("pictureUrl", pictureUrl);
                        dataJson.put("statusMessage", statusMessage);
                        dataJson.put("accessToken", token);
                        // Picture, status message and a second copy of the token travel in this
                        // JSON beside the typed fields.
                        authData.setPlatformSpecificData(dataJson);

                        mAuthCallBack.onSuccess(authData);
                        break;
                    // Each known failure maps to its own SDK constant. The message is always the
                    // literal Failed, so only the code tells the cases apart.
                    case SERVER_ERROR:
                        errorCode = SynoFenConstants.ERROR_CODE_LINE_SERVER_ERROR;
                        mAuthCallBack.onFailed(errorCode, "Failed");
                        break;
                    case CANCEL:
                        errorCode = SynoFenConstants.ERROR_CODE_LINE_CANCEL;
                        mAuthCallBack.onFailed(errorCode, "Failed");
                        break;
                    case NETWORK_ERROR:
                        errorCode = SynoFenConstants.ERROR_CODE_LINE_NETWORK_ERROR;
                        mAuthCallBack.onFailed(errorCode, "Failed");
                        break;
                    case AUTHENTICATION_AGENT_ERROR:
                        errorCode = SynoFenConstants.ERROR_CODE_LINE_AUTHENTICATION_AGENT_ERROR;
                        mAuthCallBack.onFailed(errorCode, "Failed");
                        break;
                    case INTERNAL_ERROR:
                        errorCode = SynoFenConstants.ERROR_CODE_LINE_INTERNAL_ERROR;
                        mAuthCallBack.onFailed(errorCode, "Failed");
                        break;
                    // Any response code not listed above falls back to DEFAULT_FAILED.
                    default:
                        errorCode = SynoFenConstants.DEFAULT_FAILED;
                        mAuthCallBack.onFailed(errorCode, "Failed");
                        break;
                }
            } else {
                // A null result is reported with DEFAULT_FAILED and its own message.
                mAuthCallBack.onFailed(errorCode, "Line LineLoginResult is null");
            }
        }
    }
}
