/* Stand-in for the Facebook SDK's FacebookActivity (the login screen): an empty Activity that LoginManager starts. A test answers it with a result Intent (extras read by LoginManager's callback). */
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity
{
}
