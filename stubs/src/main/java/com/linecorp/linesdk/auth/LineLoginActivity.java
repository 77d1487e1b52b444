/* Stand-in for the LINE SDK's login screen: an empty Activity that login intents point at. A test answers it with a result Intent (extras read by LineLoginApi.getLoginResultFromIntent). */
package com.linecorp.linesdk.auth;

import android.app.Activity;

public class LineLoginActivity extends Activity
{
}
