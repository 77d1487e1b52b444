/* Stand-in for Google Sign-In's GoogleSignInClient: hands out the intent of the stand-in chooser and signs out at once. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient
{
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options)
    {
        this.activity = activity;
        this.options = options;
    }

    /**
     * An Intent for SignInHubActivity.
     */
    public Intent getSignInIntent()
    {
        return new Intent(activity, SignInHubActivity.class);
    }

    /**
     * Nothing is kept signed in, so this is an already successful task (result null).
     */
    public Task<Void> signOut()
    {
        // Completes at once and clears nothing here, unlike the library, whose signOut clears the
        // cached account and finishes later.
        return Tasks.forResult(null);
    }
}
