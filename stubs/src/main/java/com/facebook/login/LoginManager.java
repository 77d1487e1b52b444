/* Stand-in for the Facebook SDK's LoginManager: starts the stand-in FacebookActivity for a result and turns that result's extras into a login outcome. No network. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager
{
    /**
     * Request code of the login screen.
     */
    static final int LOGIN_REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager()
    {
    }

    public static LoginManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Starts FacebookActivity with activity.startActivityForResult(intent, 64206). The permissions
     * are not used.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
    {
        FacebookSdk.setApplicationContext(activity);
        // The Facebook SDK may open a Custom Tab or the Facebook app instead; this stub always
        // starts FacebookActivity.
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), LOGIN_REQUEST_CODE);
    }

    /**
     * Makes the callback manager send results with request code 64206 to the callback. The result
     * Intent's String extras decide: "user_id" and "access_token" present with RESULT_OK:
     * onSuccess (and that token becomes current); else "error" present: onError with that text;
     * else onCancel.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback)
    {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback()
        {
            @Override
            public void onActivityResult(int resultCode, Intent data)
            {
                // The Facebook SDK reads a serialized login result from the Intent, not these
                // plain string extras.
                String userId = data != null ? data.getStringExtra("user_id") : null;
                String token = data != null ? data.getStringExtra("access_token") : null;
                String error = data != null ? data.getStringExtra("error") : null;
                if (resultCode == Activity.RESULT_OK && userId != null && token != null)
                {
                    AccessToken accessToken = new AccessToken(token, userId);
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                }
                else if (error != null)
                {
                    callback.onError(new FacebookException(error));
                }
                else
                {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Forgets the current access token.
     */
    public void logOut()
    {
        // The Facebook SDK's logOut also clears the current Profile; this stub clears only the
        // token.
        AccessToken.setCurrentAccessToken(null);
    }
}
