/*
 * Stand-in for the host game SDK framework's IActivityCallback: the game activity's lifecycle events,
 * which the host forwards to the callback a plug-in set with FENLETIX.setActivityCallback.
 */
package com.gs.sdk.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;

public interface IActivityCallback {

    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Intent intent);

    void attachBaseContext(Context base);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();

    void onRestart();

    void dispatchTouchEvent(MotionEvent touchEvent);
}
