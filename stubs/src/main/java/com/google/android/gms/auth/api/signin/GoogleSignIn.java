/* Stand-in for Google Sign-In's GoogleSignIn: makes the client and turns the chooser's result Intent into a completed Task. No network. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn
{
    private GoogleSignIn()
    {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options)
    {
        return new GoogleSignInClient(activity, options);
    }

    /**
     * Reads the result Intent's extras:
     * <ul>
     * <li>String "id" present: a successful task whose account also takes the String extras
     * "email", "id_token", "display_name", "given_name", "family_name" and "photo_url" (each null
     * when missing);</li>
     * <li>else int "status_code" present: a task failed with ApiException(status_code);</li>
     * <li>else (no Intent, no extras): a task failed with ApiException(CommonStatusCodes.CANCELED),
     * meaning the user closed the chooser.</li>
     * </ul>
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data)
    {
        Bundle extras = data != null ? data.getExtras() : null;
        if (extras != null && extras.containsKey("id"))
        {
            String photo = extras.getString("photo_url");
            GoogleSignInAccount account = new GoogleSignInAccount(
                    extras.getString("id"),
                    extras.getString("email"),
                    extras.getString("id_token"),
                    extras.getString("display_name"),
                    extras.getString("given_name"),
                    extras.getString("family_name"),
                    photo != null ? Uri.parse(photo) : null);
            return Tasks.forResult(account);
        }
        if (extras != null && extras.containsKey("status_code"))
        {
            return Tasks.forException(new ApiException(extras.getInt("status_code")));
        }
        return Tasks.forException(new ApiException(CommonStatusCodes.CANCELED));
    }
}
