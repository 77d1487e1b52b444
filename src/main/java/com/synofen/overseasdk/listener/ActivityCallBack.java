/*
 * Interface for passing an activity's result and destroy events to a listener.
 */
package com.synofen.overseasdk.listener;

import android.content.Intent;

public interface ActivityCallBack {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
