/* Stand-in for Google Sign-In's account chooser screen: an empty Activity that sign-in intents point at. A test answers it with a result Intent (extras read by GoogleSignIn.getSignedInAccountFromIntent). */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public class SignInHubActivity extends Activity
{
}
